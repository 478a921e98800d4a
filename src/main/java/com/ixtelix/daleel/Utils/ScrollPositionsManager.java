/*
 * Process-wide singleton that remembers scroll positions so lists can be restored: one int for the
 * normal list, one for the see-all list, and a map of positions keyed by an int. Unset keys read
 * as 0, and resetAll returns every value to that start state.
 */
package com.ixtelix.daleel.Utils;

import java.util.HashMap;
import java.util.Map;

public class ScrollPositionsManager {


    //Singleton pattern
    private static ScrollPositionsManager single_instance = null;
    private ScrollPositionsManager(){

    }
    public static ScrollPositionsManager getInstance(){
        if(single_instance == null){
            single_instance = new ScrollPositionsManager();
        }
        return single_instance;
    }

    int normalScrollPosition=0;
    int seeAllScrollPosition=0;
    /**
     * Public map keyed by the caller's int; addDiscoverItemScrollPosition overwrites any position
     * already stored for the same key.
     */
    public Map<Integer, Integer> discoverItemsScrollPosition = new HashMap<>();

    public void setNormalScrollPosition(int position){
        normalScrollPosition = position;
    }
    public void setSeeAllScrollPosition(int position){
        seeAllScrollPosition = position;
    }
    public int getNormalScrollPosition(){
        return normalScrollPosition;
    }
    public int getSeeAllScrollPosition(){
        return seeAllScrollPosition;
    }
    public void addDiscoverItemScrollPosition(int key, int position){
        this.discoverItemsScrollPosition.put(key, position);
    }
    public int getDiscoverItemScrollPosition(int key){
        // A key that was never stored, or was cleared by resetAll, reads as 0 instead of null.
        return this.discoverItemsScrollPosition.get(key) != null ? this.discoverItemsScrollPosition.get(key) : 0;
    }
    public void resetAll(){
        this.normalScrollPosition = 0;
        this.seeAllScrollPosition = 0;
        this.discoverItemsScrollPosition.clear();
    }
}
