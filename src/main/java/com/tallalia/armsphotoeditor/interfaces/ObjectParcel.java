package com.tallalia.armsphotoeditor.interfaces;

/*
Similar to Observer O.O. pattern but for composite fragments
 */

public interface ObjectParcel {
    /**
     * Implementers switch on actionKey and cast data to the type that key implies.
     */
    void parcel(String actionKey, Object data);
}
