/*
 * Wraps a single String in a bean that has no Gson annotations, so if Gson serializes it, the JSON
 * key is the field name itself.
 */
package co.za.selletec.android.model.beans;

public class PackageNameList {

    private String packageNameList;

    public PackageNameList() {
    }

    public PackageNameList(String packageNameList) {
        this.packageNameList = packageNameList;
    }

    public String getPackageNameList() {
        return packageNameList;
    }

    public void setPackageNameList(String packageNameList) {
        this.packageNameList = packageNameList;
    }
}
