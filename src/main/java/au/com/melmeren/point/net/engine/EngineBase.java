/*
 * Plain ManagedObject subclass, adding only a public no-argument constructor.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.geometry.ManagedObject;

class EngineBase extends ManagedObject {

    public EngineBase() {
        super();
    }
}
