/*
 * Driver callbacks that pass results and errors as untyped Object values.
 */
package com.oblatix.carcopolo.interfacepkg;

public interface DriverView {

    void onSuccessfulDriver(Object drivers) ;
    void onSuccessfulDeleteDriver(Object response) ;

    void onFailureDriver(Object errorObject) ;


}
