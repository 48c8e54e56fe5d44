/*
 * Generic single-method callback that hands one result of type T to the code that registered it.
 */
package com.example.hp.mycartoonapp.interfaces;

public interface Callback<T> {

    public void call(T response);

}
