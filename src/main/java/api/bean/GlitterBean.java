package api.bean;

/**
 * The request settings a caller hands to GDTExitSplashAPI_toolbox.loadAD.
 */
public class GlitterBean {
}
