/*
 * Stand-in for the device's app-verification (licence) service, package com.prilevik.verify, bound
 * at the action com.prilevik.verify.VERIFY_APP. It holds no keys and ALWAYS refuses: verify returns
 * REFUSED and verifyAsync hands REFUSED to the caller's callback. It keeps each request it gets so
 * that a run can show it. install() sets it up on the Robolectric device: the verify package is
 * installed and a bind to the service gets its binder as a remote one (RemoteBinder), so the
 * client's proxy marshals every call.
 */
package device;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.prilevik.verify.ICallback;
import com.prilevik.verify.IVerify;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

public class VerifyService extends IVerify.Stub {

    public static final String PACKAGE = "com.prilevik.verify";
    public static final String ACTION = "com.prilevik.verify.VERIFY_APP";
    /** The service's answer to every request. */
    public static final int REFUSED = -1;

    /** Each request, oldest first, as "verify(a, b, c)" or "verifyAsync(a, b, c)". */
    public final List<String> requests = new ArrayList<String>();

    @Override
    public int verify(String appKey, String appSecret, String extraParams) {
        synchronized (requests) {
            requests.add("verify(" + appKey + ", " + appSecret + ", " + extraParams + ")");
        }
        return REFUSED;
    }

    @Override
    public void verifyAsync(String appKey, String appSecret, String extraParams, ICallback callback) throws RemoteException {
        synchronized (requests) {
            requests.add("verifyAsync(" + appKey + ", " + appSecret + ", " + extraParams + ")");
        }
        if (callback != null) {
            callback.callback(REFUSED);
        }
    }

    /** Installs the verify package and answers binds to the service with this service's binder. */
    public void install(Application application) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        Shadows.shadowOf(application.getPackageManager()).installPackage(info);
        Intent intent = new Intent(ACTION);
        intent.setPackage(PACKAGE);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PACKAGE, PACKAGE + ".VerifyService"), new RemoteBinder(this));
    }
}
