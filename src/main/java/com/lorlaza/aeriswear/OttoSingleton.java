/*
 * Lazily creates one process-wide wrapper around a single Otto Bus named "MyOtto". getInstance
 * synchronizes on the class, so concurrent first calls share one bus. post ignores null events,
 * and unregister catches the IllegalArgumentException Otto throws for objects that were never
 * registered, logging it instead.
 */
package com.lorlaza.aeriswear;

import com.lorlaza.aeris.logging.Logger;
import com.squareup.otto.Bus;

public class OttoSingleton {

    private static OttoSingleton inst = null;
    private Bus bus;

    public static OttoSingleton getInstance() {
        synchronized (OttoSingleton.class) {
            if (inst == null) {
                inst = new OttoSingleton();
                inst.bus = new Bus("MyOtto");
            }
            return inst;
        }
    }

    public void post(Object event) {
        Logger.v("OttoSingleton", "Posted object to Otto");
        if(event != null) bus.post(event);
    }

    public void register(Object object){
        bus.register(object);
    }

    public void unregister(Object object){
        try{
            bus.unregister(object);
        }catch(IllegalArgumentException ex){
            //Exceptions like this are okay.  It just means we weren't registered yet
            Logger.e("Otto", ex.getMessage(), ex);
        }
    }
}
