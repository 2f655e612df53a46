/*
 * The same reflective, soft-referenced singleton pattern, used for a tool widget. getInstance
 * loads clazz, calls initContext with the caller's context on each newly created instance, and
 * then caches it.
 */
package api.lockscreen;

import android.content.Context;
import android.view.View;

import java.lang.ref.SoftReference;

public abstract class ToolBoxAPI_locks {
	
	public static String clazz = "api.lockscreen.AddTool_locks";
	
	private static SoftReference<ToolBoxAPI_locks> instanceRef;
	public static synchronized ToolBoxAPI_locks getInstance(Context context){
			
			// Setting clazz to null turns the feature off, and getInstance then returns null.
			if(clazz == null) return null;
			
			if (instanceRef == null || instanceRef.get() == null){
				Object newInstance = null;
				try {
					newInstance = Class.forName(clazz).newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(newInstance == null) return null;
				((ToolBoxAPI_locks)newInstance).initContext(context);
				instanceRef = new SoftReference<ToolBoxAPI_locks>((ToolBoxAPI_locks)newInstance);
				return (ToolBoxAPI_locks) newInstance;
			}
			if(instanceRef != null)	return instanceRef.get();
			
			return null;
		}
	
	public abstract void initContext(Context context);
	
	public abstract boolean isBoxCloseByMtk(Context context);
	
	public abstract void registerDownLoadReceiver();
	
	public abstract void unRegisterDownLoadReceiver();
	
	/**
	 * 加载小部件
	 */
	public abstract void load();
	
	/**
	 * 显示小部件
	 */
	public abstract View showTool();
	
	public abstract void adapterNotifyForInstall();

	public abstract void checkMktDelay(Context ctx);
}
