package api.beautyC.importDU.bean;

/**
 * A native ad handed back by a DWUAPI_app implementation.
 */
public class SDKBeanAPI_DWUNative {

    /**
     * Passed to DWUAPI_app.loadAdItem; the implementation reports to it.
     */
    public interface DWUListenerAPI {
    }
}
