package co.za.selletec.android.model.beans;

/**
 * One row of a question/answer or feedback list: type 0 a question or admin text, 1 an answer or
 * user comment, 2 a separator line; data is the text shown.
 */
public class Faq {

    private int type;
    private String data;

    /**
     * type is not checked; values other than 0, 1 and 2 are stored as given.
     */
    public Faq(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
