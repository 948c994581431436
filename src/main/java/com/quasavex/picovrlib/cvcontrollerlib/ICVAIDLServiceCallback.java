package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The controller service's callback, handed to registerCallback. The service's queries that return
 * nothing (version and SN, unique id, NDI version, BLE MAC, SN code, device version, station white
 * list) answer through it: method names the receiver of the answer, result carries it.
 */
public interface ICVAIDLServiceCallback extends IInterface {
    void onQueryResult(String method, String result) throws RemoteException;
}
