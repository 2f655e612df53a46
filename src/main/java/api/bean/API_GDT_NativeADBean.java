package api.bean;

/**
 * A native ad handed back by an API_Gdt implementation; its fields are the implementation's.
 */
public class API_GDT_NativeADBean {
}
