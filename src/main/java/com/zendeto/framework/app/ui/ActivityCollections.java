/*
 * Keeps a process-wide registry of live activities, keyed by each activity's toString() and held
 * through weak references, so the registry does not keep a closed screen in memory. One shared
 * instance is reached through getInstance() or createInstance(). Activities enter only through
 * recordActivity, which also purges entries whose activities were collected. The other methods
 * find entries by exact key or by a substring of the key, finish the matching activities and drop
 * their entries, or report which one BaseActivity or BaseFragmentActivity marks as in front.
 */
package com.zendeto.framework.app.ui;

import android.app.Activity;

import com.zendeto.framework.app.base.BaseActivity;
import com.zendeto.framework.app.base.BaseFragmentActivity;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityCollections {

    /**
     * The shared instance is created lazily under the class lock. It is volatile so a reading
     * thread sees the fully built object.
     */
    private static volatile ActivityCollections activityCollections = null;// activity集合

    /**
     * The key is activity.toString() and the value is a weak reference, so an entry can outlive
     * its activity and then return null from get().
     */
    private Map<String, ActivityRef> activityMap = new HashMap<String, ActivityRef>();

    private ActivityCollections() {
    }

    /**
     * Behaves the same as getInstance(): it checks and creates under the class lock, so two racing
     * callers get one instance.
     */
    public static ActivityCollections createInstance() {
        synchronized (ActivityCollections.class) {
            if (activityCollections == null) {
                activityCollections = new ActivityCollections();
            }
            return activityCollections;
        }
    }

    /**
     * Finishes only the recorded activity that is the same object as the argument and is not
     * already finishing. It then clears every entry in the registry, including those it did not
     * finish. Any error is swallowed.
     */
    public static void destroy(Activity activity) {
        synchronized (ActivityCollections.class) {
            try {
                if (activityCollections != null) {
                    Collection<ActivityRef> c = activityCollections.activityMap.values();
                    if (c != null && !c.isEmpty()) {
                        for (ActivityRef a : c) {
                            Activity act = a == null ? null : (Activity) a.get();
                            if(act!=null){
                                if (!act.isFinishing() && act == activity) {
                                    act.finish();
                                }
                            }
                        }
                        // The map is cleared after the loop, because removing entries while
                        // iterating values() would throw ConcurrentModificationException.
                        activityCollections.activityMap.clear();
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Finishes every live recorded activity that is not already finishing, then empties the map.
     * It works on the shared instance rather than on this, and swallows any error.
     */
    public void destroy() {
        synchronized (ActivityCollections.class) {
            try {
                if (activityCollections != null) {
                    Collection<ActivityRef> c = activityCollections.activityMap.values();
                    if (!c.isEmpty()) {
                        for (ActivityRef a : c) {
                            Activity act = a == null ? null : (Activity) a.get();
                            if(act!=null){
                                if (!act.isFinishing()) {
                                    act.finish();
                                }
                            }
                        }
                        activityCollections.activityMap.clear();
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    public static ActivityCollections getInstance() {
        synchronized (ActivityCollections.class) {
            if (activityCollections == null) {
                activityCollections = new ActivityCollections();
            }
            return activityCollections;
        }
    }

    /**
     * <p>功能说明：add Activity</p>
     * <p>功能描述：不能自动添加 只能手动添加</p>
     */
    public void recordActivity(Activity activity) {
        // This method locks the instance. The destroy methods lock the class, and the remaining
        // methods take no lock.
        synchronized (this) {
            try {
                if (activity != null) {
                    String name = activity.toString();
                    // Recording the same activity again keeps the first reference.
                    if (!activityMap.containsKey(name)) {
                        activityMap.put(name, new ActivityRef(activity));
                    }
                    // 清除已被回收的 Activity
                    Iterator<String> it = activityMap.keySet().iterator();
                    // Keys to purge are gathered first and removed after the scan, because
                    // removing through the map while iterating its key set would throw
                    // ConcurrentModificationException.
                    List<String> list = new ArrayList<String>();
                    while (it.hasNext()) {
                        String temp = it.next();
                        if (activityMap.get(temp).get() == null) {
                            list.add(temp);
                        }
                    }
                    for (String key : list) {
                        activityMap.remove(key);
                    }
                }
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // 移除Activity
    public void removeActivity(Activity activity) {
        if (activity != null) {
            String name = activity.toString();
            // An activity that was never recorded, or was already purged, is left alone.
            if (!activityMap.containsKey(name)) {
                return;
            }
            ActivityRef ref = activityMap.get(name);
            if (ref != null) {
                if (!((Activity) ref.get()).isFinishing()) {
                    ((Activity) ref.get()).finish();
                }
            }
            // The entry is dropped whether or not the activity was already finishing.
            activityMap.remove(name);
        }
    }

    // 移除Activity
    // activity 的toString
    public void removeActivity(String activitytoString) {
        // Looks up by exact key. An entry whose activity was collected is removed without
        // finishing anything.
        if (!activityMap.containsKey(activitytoString)) {
            return;
        }
        ActivityRef ref = activityMap.get(activitytoString);
        if (ref != null) {
            Activity act = (Activity) ref.get();
            if (act != null && !act.isFinishing()) {
                act.finish();
            }
            activityMap.remove(activitytoString);
        }
    }

    /**
     * Counts live entries whose key contains the argument as a substring, so a class name matches
     * every recorded instance of that class. For example, live keys "a.LoginActivity@1" and
     * "a.LoginActivity@2" give 2 for "LoginActivity". Collected entries are not counted.
     */
    public int containsActivity(String activitytoString) {
        Iterator<String> it = activityMap.keySet().iterator();
        int number = 0;
        while (it.hasNext()) {
            String temp = it.next().toString();
            if (activityMap.get(temp).get() != null) {
                if (temp.contains(activitytoString)) {
                    number++;
                }
            }
        }
        return number;
    }

    /**
     * Uses the same substring match as containsActivity. Matches are collected first so the map is
     * not changed during the key-set scan.
     */
    public void removeActivityAll(String activitytoString) {
        Iterator<String> it = activityMap.keySet().iterator();
        List<String> removeList = new ArrayList<String>();
        while (it.hasNext()) {
            String temp = it.next().toString();
            if (activityMap.get(temp).get() != null) {
                if (temp.contains(activitytoString)) {
                    removeList.add(temp);
                }
            }
        }
        for (int i = 0; i < removeList.size(); i++) {
            Activity activity = (Activity) activityMap.get(removeList.get(i)).get();
            if (activity != null) {
                // Only entries finished here are removed. A match that is already finishing, or
                // that was collected between the two loops, keeps its entry until recordActivity
                // purges it.
                if (!activity.isFinishing()) {
                    activity.finish();
                    activityMap.remove(removeList.get(i));
                }
            }
        }
    }

    /**
     * Finishes every live recorded activity whose key contains neither "HomeFragmentActivity" nor
     * activityName, so both of those survive. Entries that are already finishing stay in the map.
     */
    public void removeAllActivityExclude(String activityName) {
        Iterator<String> it = activityMap.keySet().iterator();
        List<String> removeList = new ArrayList<String>();
        while (it.hasNext()) {
            String temp = it.next().toString();
            if (activityMap.get(temp).get() != null) {
                if (!temp.contains("HomeFragmentActivity") && !temp.contains(activityName)) {
                    removeList.add(temp);
                }
            }
        }
        for (int i = 0; i < removeList.size(); i++) {
            Activity activity = (Activity) activityMap.get(removeList.get(i)).get();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    activity.finish();
                    activityMap.remove(removeList.get(i));
                }
            }
        }
    }

    /**
     * Returns true only for an exact key match whose activity is still reachable.
     */
    public boolean hasActivity(String activity) {

        if (activityMap.containsKey(activity) && activityMap.get(activity).get() != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasActivity(Activity activity) {

        // The activity must be non-null, because its toString() builds the key.
        if (activityMap.containsKey(activity.toString()) && activityMap.get(activity.toString()).get() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first live entry whose BaseActivity or BaseFragmentActivity reports isFront().
     * HashMap iteration order is unspecified, so if several report front, the one returned is
     * arbitrary. Collected entries and other activity types are skipped, and the result is null
     * when nothing matches.
     */
    public Activity topActivity() {
        Iterator<String> it = activityMap.keySet().iterator();

        while (it.hasNext()) {
            String temp = it.next().toString();
            Activity tempA = (Activity) activityMap.get(temp).get();
            if(tempA instanceof BaseActivity){
                if (((BaseActivity) tempA).isFront()) {
                    return tempA;
                }
            }else if(tempA instanceof BaseFragmentActivity){
                if (((BaseFragmentActivity) tempA).isFront()) {
                    return tempA;
                }
            }

        }
        return null;
    }

    /**
     * A weak reference to an activity. Its toString() gives the class name while the activity
     * lives, which differs from the map key built from activity.toString().
     */
    public class ActivityRef extends WeakReference {
        public ActivityRef(Activity activity) {
            super(activity);
        }

        public ActivityRef(Activity activity, ReferenceQueue referenceQueue) {
            super(activity, referenceQueue);
        }

        @Override
        public String toString() {
            Object activity = get();
            if (activity != null) {
                return activity.getClass().getName();
            } else {
                return super.toString();
            }
        }
    }


}
