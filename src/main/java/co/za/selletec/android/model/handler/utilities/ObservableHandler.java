/*
 * An Observable whose setChange marks itself changed first, because notifyObservers does nothing
 * unless the changed flag is set.
 */
package co.za.selletec.android.model.handler.utilities;

import java.util.Observable;

public class ObservableHandler extends Observable {

    public void setChange(Object o){
        setChanged();
        notifyObservers(o);
    }
}
