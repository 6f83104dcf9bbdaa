/*
 * Hands out identifiers built from a space UID, the creation time in milliseconds in base 36, and
 * a per-instance counter starting at 0.
 */
package biz.rallerio.diagram;

public class UIDCreator {

    private String prefix;
    private int nr;

    protected UIDCreator(String spaceUID) { 
        long time = System.currentTimeMillis();
        String timeStr = Long.toString(time, 36);	
        prefix = new StringBuffer(String.valueOf(spaceUID)).append("-").append(timeStr).append("-").toString(); 
    }

    public static UIDCreator createInstance(String spaceUID) {
        UIDCreator instance = new UIDCreator(spaceUID);
        return instance;
    }
    

    /**
     * Synchronized so that reading and incrementing the counter happen as one step for concurrent
     * callers of the same instance.
     */
    public synchronized String getUID() {
        String uid = new StringBuffer(prefix).append(nr).toString();
        nr++;
        return uid;
    }
    

}
