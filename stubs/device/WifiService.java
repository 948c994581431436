/*
 * Stand-in for the device's Wi-Fi service ("wifi" in ServiceManager, IWifiManager) for the country
 * code: it keeps the default country code set through WifiManager.setDefaultCountryCode and answers
 * WifiManager.getCountryCode with it. Every other call goes on to the Wi-Fi service that was
 * registered before (Robolectric's own).
 */
package device;

import android.net.wifi.IWifiManager;
import android.os.IInterface;
import android.os.ServiceManager;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WifiService implements InvocationHandler {

    private final IWifiManager previous;
    private String countryCode;

    private WifiService(IWifiManager previous) {
        this.previous = previous;
    }

    /** Registers the Wi-Fi service under "wifi"; WifiManagers made after this call reach it. */
    public static void register() {
        IWifiManager previous = IWifiManager.Stub.asInterface(ServiceManager.getService("wifi"));
        Object service = Proxy.newProxyInstance(IWifiManager.class.getClassLoader(),
                new Class<?>[] {IWifiManager.class}, new WifiService(previous));
        ShadowServiceManager.addBinderService("wifi", IWifiManager.class, (IInterface) service);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "setDefaultCountryCode":
                countryCode = (String) args[0];
                return null;
            case "getCountryCode":
                return countryCode;
            default:
                try {
                    return method.invoke(previous, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
        }
    }
}
