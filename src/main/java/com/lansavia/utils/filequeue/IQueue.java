package com.lansavia.utils.filequeue;

import java.io.Serializable;
import java.util.List;

/**
 * Queue contract for serializable elements; list variants return at most count elements.
 */
public interface IQueue<T extends Serializable> {

    public abstract boolean isEmpty();

    public abstract boolean isFull();

    public abstract boolean add(T ele);

    /**
     * Retrieves, but does not remove, the head of this queue,
     * or returns null if this queue is empty.
     *
     * @return the head of this queue, or null if this queue is empty
     */
    T peek();

    /**
     * Retrieves, but does not remove, the head of this queue,
     * or returns null if this queue is empty.  The count is the max count, which means the list size can't be greater than the count.<p>
     *
     * @param count max count
     * @return the head of this queue, or null if this queue is empty
     */
    List<T> peek(int count);

    /**
     * Retrieves, but does not remove, the head of this queue,
     * or returns null if this queue is empty.  The count is the max count, which means the list size can't be greater than the count.<p>
     *
     * @param count max count
     * @param list list to save the objects (ArrayList recommended)
     * @return the list size of the objects
     */
    int peek(int count, List<T> list);

    /**
     *
     * Retrieves and removes the head of this queue,
     * or returns null if this queue is empty.
     *
     * @return the head of this queue, or null if this queue is empty
     */
    T poll();

    /**
     * Removes up to count head elements; returns null if the queue is empty.
     */
    List<T> poll(int count);

    /**
     * Appends up to count removed elements to list and returns the list's resulting size.
     */
    int poll(int count, List<T> list);

    /**
     *
     * Removes the head of this queue.
     *
     */
    void pop();

    /**
     * Discards up to count head elements without deserializing them.
     */
    void pop(int count);

}
