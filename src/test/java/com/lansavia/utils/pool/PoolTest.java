/*
 * Checks the pools. ObjectPool hands out instances of a class, takes them back on release and
 * resets them before reuse. SimpleObjectPool caps how many objects are live at once. ThreadPool
 * runs tasks, lets a queued task be removed and refuses tasks after shutdown.
 */
package com.lansavia.utils.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lansavia.utils.thread.ThreadPool;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class PoolTest {
	/**
	 * reset clears value, which lets the test see that a reused object was reset.
	 */
	public static class Item extends AbstractPoolableObject {
		int value;

		@Override
		public void reset() {
			value = 0;
		}
	}

	@Test
	public void objectPoolReusesReleasedObjects() {
		ObjectPool<Item> pool = new ObjectPool<>(Item.class, 1);
		Item a = pool.get();
		Item b = pool.get();
		assertSame(pool, a.getPool());
		a.value = 5;
		a.release();
		b.release();
		Item c = pool.get();
		assertSame(a, c);
		assertEquals(0, c.value);
		// b is not handed out again; only a came back from the two releases.
		assertNotSame(b, pool.get());
	}

	@Test
	public void simplePoolLimitsLiveObjects() {
		AtomicInteger made = new AtomicInteger();
		SimpleObjectPool<Integer> pool = new SimpleObjectPool<Integer>(2, 1, 10) {
			@Override
			protected Integer newInstance() {
				return made.incrementAndGet();
			}
		};
		Integer a = pool.get();
		Integer b = pool.tryGet();
		assertNotNull(b);
		// Two objects are live, so both tryGet and get give null.
		assertNull(pool.tryGet());
		assertNull(pool.get());
		pool.release(a);
		pool.release(b);
		assertSame(a, pool.get(0));
		// get(0) returns the released a, while get(-1) yields a newly made 3 rather than b.
		assertEquals(Integer.valueOf(3), pool.get(-1));
		assertEquals(3, made.get());
	}

	@Test
	public void threadPoolRunsRemovesAndShutsDown() throws Exception {
		ThreadPool tp = new ThreadPool();
		CountDownLatch gate = new CountDownLatch(1);
		CountDownLatch done = new CountDownLatch(1);
		AtomicInteger ran = new AtomicInteger();
		// The first task holds its worker on gate, and the test expects the next task to still be
		// queued so that remove can take it out.
		tp.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
			}
			ran.incrementAndGet();
			done.countDown();
		});
		Runnable queued = ran::incrementAndGet;
		tp.execute(queued);
		assertEquals(true, tp.remove(queued));
		gate.countDown();
		done.await(5, TimeUnit.SECONDS);
		tp.shutdown();
		assertEquals(false, tp.execute(ran::incrementAndGet));
		tp.getThreadPoolExecutor().awaitTermination(5, TimeUnit.SECONDS);
		// Only the gated task ran; the removed task and the one refused after shutdown did not.
		assertEquals(1, ran.get());
	}
}
