package com.lansavia.utils.pool;

/**
 * Contract for pooled objects: they know their pool, reset, and release themselves.
 */
public interface IPoolableObject {

    public ObjectPool<? super IPoolableObject> getPool();
    public void setPool(ObjectPool<? super IPoolableObject> pool);
    public void reset();
    public void release();

}
