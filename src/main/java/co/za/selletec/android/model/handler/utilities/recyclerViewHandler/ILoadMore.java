/*
 * Single no-argument callback whose implementer decides what loading more means.
 */
package co.za.selletec.android.model.handler.utilities.recyclerViewHandler;

public interface ILoadMore {
    void onLoadMore();
}
