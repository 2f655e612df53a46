package api.beautyC.importGDT.bean;

/**
 * A native ad handed back by the GDT apply and stream implementations.
 */
public class SDKBeanAPI_NativeADData {
}
