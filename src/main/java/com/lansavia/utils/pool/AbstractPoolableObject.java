/*
 * Remembers the pool that handed the object out, so the object can return itself to it. release
 * does nothing until a pool has been set.
 */
package com.lansavia.utils.pool;

public abstract class AbstractPoolableObject implements IPoolableObject {

    private ObjectPool<? super IPoolableObject> _pool;
    
    @Override
    public ObjectPool<? super IPoolableObject> getPool() {
        return _pool;
    }

    @Override
    public void setPool(ObjectPool<? super IPoolableObject> pool) {
        _pool = pool;
    }

    @Override
    public void release() {
        if(_pool != null)
            _pool.release(this);
    }

}
