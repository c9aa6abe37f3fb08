/*
 * Tests ResourceDirectory, its keys and locks, ThreadAwareReadWriteLock and MultiLock with real
 * threads. Each background step runs through start, which records its name and exception class in
 * the shared events list. The test thread waits either for a name to show up as requesting in a
 * lock's toString or for an event in the list; each poll is capped at 1000 × 5 ms, and join waits
 * at most 5 s. The directory is a single shared instance, so each test uses its own resource
 * names, and the caller-defined type is removed again.
 */
package com.hp.sanmgr.cs.util.resources;

import static org.junit.Assert.*;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** Named locks with real threads; every test and every wait is bounded in time. */
public class LocksTest {

    /**
     * RW is a type the directory defines already; DISK is defined and removed by one test.
     */
    private static final String RW = ResourceDirectory.READWRITE, DISK = "LocksTest.Disk";

    /**
     * Synchronized because worker threads add to it while the test thread reads it.
     */
    private final List events = Collections.synchronizedList(new ArrayList());

    interface Step { void run() throws Exception; }

    /** Runs the step in its own thread; an exception is recorded as "name ExceptionClass". */
    private Thread start(final String name, final Step step) {
        // Exceptions are recorded instead of thrown so the test thread can assert on them; Errors
        // such as AssertionError are not caught.
        Thread t = new Thread(() -> {
            try {
                step.run();
            } catch (Exception e) {
                events.add(name + " " + e.getClass().getSimpleName());
            }
        }, name);
        // A daemon thread stuck in a lock cannot keep the JVM running.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Waits (bounded) until the thread's request stands in the lock's queue. */
    private static void awaitQueued(Object lock, String name) throws InterruptedException {
        for (int i = 0; ; i++) {
            synchronized (lock) {
                // Relies on toString listing each waiter as a tab, its thread name and
                // "requesting".
                if (lock.toString().contains("\t" + name + " requesting"))
                    return;
            }
            // 1000 polls of 5 ms cap the wait at about five seconds.
            assertTrue(name + " never queued", i < 1000);
            Thread.sleep(5);
        }
    }

    private void awaitEvent(String e) throws InterruptedException {
        for (int i = 0; !events.contains(e); i++) {
            assertTrue(e + " never happened", i < 1000);
            Thread.sleep(5);
        }
    }

    private static void join(Thread t) throws InterruptedException {
        t.join(5000);
        // A thread still alive after five seconds fails the test instead of hanging it.
        assertFalse(t.getName() + " still running", t.isAlive());
    }

    private static void refused(Step s) throws Exception {
        try {
            s.run();
            fail("accepted");
        } catch (IllegalArgumentException e) {
        }
    }

    /** The caller's own key type: keys by the "Disk" attribute, a fresh lock per getLock. */
    static class DiskKeys extends KeyFactoryAdapter {
        /**
         * The counters let the test check how often the directory calls each hook.
         */
        int inits, finis, locks;
        public void initialize() { inits++; }
        public void finialize() { finis++; }
        /**
         * The key is built from the "Disk" attribute only, so descriptors with equal Disk values
         * give equal keys.
         */
        public Key getKey(KeyDescriptor d) { return new ObjectKey(DISK, d.get("Disk")); }
        public Lock getLock(Object resource) { locks++; return new ThreadAwareReadWriteLock(); }
    }

    @Test(timeout = 20000)
    public void aReaderWaitsForTheMultiLockHoldingItsResource() throws Exception {
        final ResourceDirectory dir = ResourceDirectory.getInstance();
        Key k1 = dir.findKey(RW, "disk1"), k2 = dir.findKey(RW, "disk2");
        MultiLock both = new MultiLock(Arrays.asList(dir.findLock(k1), dir.findLock(k2)));
        both.lock();
        Thread other = start("other", () -> {
            KeyDescriptor d = new KeyDescriptor(RW);
            d.set(ResourceDirectory.RESOURCE, "disk2");
            // Reaches disk2 through a descriptor and must get the same lock the multi-lock holds
            // through k2.
            ReadWriteLock same = (ReadWriteLock) dir.findLock(dir.findKey(d));
            same.read();
            events.add("other read");
            same.unlock();
        });
        // The reader must be queued before the unlock, so it really waits for the multi-lock.
        awaitQueued(dir.findLock(k2), "other");
        both.unlock();
        join(other);
        assertEquals(Arrays.asList("other read"), events);
        // Keeps k1 and k2 strongly reachable until here, so nothing tied to their reachability can
        // be reclaimed while other still looks them up.
        Reference.reachabilityFence(k1);
        Reference.reachabilityFence(k2);
    }

    @Test(timeout = 20000)
    public void directoryDefinesTypesFindsKeysAndLocksAndRefusesUnknownOnes() throws Exception {
        final ResourceDirectory dir = ResourceDirectory.getInstance();
        assertSame(dir, ResourceDirectory.getInstance());
        assertTrue(dir.isDefined(RW));
        DiskKeys disks = new DiskKeys();
        assertFalse(dir.isDefined(DISK));
        assertTrue(dir.define(DISK, disks));
        // A second define of the same type returns false, and its factory is never initialized.
        assertFalse(dir.define(DISK, new DiskKeys()));
        assertTrue(dir.isDefined(DISK));
        assertEquals(1, disks.inits);

        // one resource: equal keys by descriptor and by (type, id), and one lock for them
        KeyDescriptor d = new KeyDescriptor(RW);
        d.set(ResourceDirectory.RESOURCE, "d1");
        Key k1 = dir.findKey(d), k2 = dir.findKey(RW, "d1"), other = dir.findKey(RW, "d2");
        assertEquals(k1, k2);
        assertEquals(k1.hashCode(), k2.hashCode());
        assertFalse(k1.equals(other));
        Lock lock = dir.findLock(k1);
        assertTrue(lock instanceof ThreadAwareReadWriteLock);
        assertSame(lock, dir.findLock(k2));
        assertNotSame(lock, dir.findLock(other));

        // the caller's type: same resource name, other type, own lock made once
        final KeyDescriptor dd = new KeyDescriptor(DISK);
        dd.set("Disk", "d1");
        Key k3 = dir.findKey(dd);
        assertFalse(k3.equals(k1));
        Lock l3 = dir.findLock(k3);
        // locks stays 1: the factory is asked once and the lock is reused for an equal key.
        assertSame(l3, dir.findLock(dir.findKey(dd)));
        assertNotSame(lock, l3);
        assertEquals(1, disks.locks);

        dir.remove(DISK);
        assertEquals(1, disks.finis);
        assertFalse(dir.isDefined(DISK));
        // After remove, the removed type, an unknown type and a null key are all refused with
        // IllegalArgumentException.
        refused(() -> dir.findKey(dd));
        refused(() -> dir.findKey("LocksTest.None", "x"));
        refused(() -> dir.findLock(new ObjectKey("LocksTest.None", "x")));
        refused(() -> dir.findLock(null));
        Reference.reachabilityFence(k1);
        Reference.reachabilityFence(k3);
    }

    @Test(timeout = 20000)
    public void readersShareWritersExcludeAndWaitersAreServedInOrder() throws Exception {
        final ThreadAwareReadWriteLock lock = new ThreadAwareReadWriteLock();
        final CountDownLatch release = new CountDownLatch(1);
        lock.read();
        // The holder re-enters at once and must unlock twice to let go.
        lock.read(); // a holder takes it again at once
        Thread r = start("r", () -> {
            lock.read();
            events.add("r");
            release.await(5, TimeUnit.SECONDS);
            lock.unlock();
        });
        awaitEvent("r"); // two readers together
        Thread w = start("w", () -> {
            lock.write();
            events.add("w");
            lock.unlock();
        });
        awaitQueued(lock, "w");
        lock.unlock();
        lock.unlock();
        // The main thread has let go but r still reads, so w must still be waiting after 100 ms.
        w.join(100);
        assertTrue("writer ran beside a reader", w.isAlive());
        release.countDown();
        join(w);
        join(r);

        // a writer keeps out readers and writers; unlock serves the queue first come first
        lock.write();
        lock.lock();
        lock.read();
        Thread[] waiters = new Thread[3];
        String[] names = {"a", "b", "c"};
        for (int i = 0; i < 3; i++) {
            final String name = names[i];
            // The queue is a (read), b (write), c (read); the order a, b, c shows c did not get in
            // alongside a ahead of the waiting writer.
            final boolean write = i == 1;
            waiters[i] = start(name, () -> {
                if (write)
                    lock.write();
                else
                    lock.read();
                events.add(name);
                lock.unlock();
            });
            awaitQueued(lock, name);
        }
        lock.unlock();
        lock.unlock();
        lock.unlock();
        for (int i = 0; i < 3; i++)
            join(waiters[i]);
        // r and w come from the first part of this test.
        assertEquals(Arrays.asList("r", "w", "a", "b", "c"), events);
    }

    @Test(timeout = 20000)
    public void innerUnlockOfAReentryKeepsTheLock() throws Exception {
        final ThreadAwareReadWriteLock lock = new ThreadAwareReadWriteLock();
        lock.write();
        lock.read();
        // The write lock is still held, so o has to queue.
        lock.unlock(); // gives back the re-entry only
        Thread o = start("o", () -> {
            lock.read();
            events.add("o");
            lock.unlock();
        });
        awaitQueued(lock, "o");
        lock.unlock();
        join(o);
        assertEquals(Arrays.asList("o"), events);
    }

    @Test(timeout = 20000)
    public void multiLockTakesAllOrNone() throws Exception {
        final ThreadAwareReadWriteLock a = new ThreadAwareReadWriteLock(), b = new ThreadAwareReadWriteLock();
        final MultiLock multi = new MultiLock(Arrays.asList(a, b));
        multi.lock();
        Thread t = start("t", () -> {
            // multi holds b, so t queues until multi.unlock.
            b.write();
            events.add("t");
            b.unlock();
        });
        awaitQueued(b, "t");
        multi.unlock();
        join(t);
        assertTrue(multi.getFailedLocks().isEmpty());

        // b is held elsewhere; the taker, waiting for b, is interrupted
        final CountDownLatch release = new CountDownLatch(1);
        Thread h = start("h", () -> {
            b.write();
            events.add("h");
            release.await(5, TimeUnit.SECONDS);
            b.unlock();
        });
        awaitEvent("h");
        // The lock call throws when interrupted, and start records it as "m FailedLockOperation".
        Thread m = start("m", () -> multi.lock());
        awaitQueued(b, "m");
        m.interrupt();
        join(m);
        assertEquals(Arrays.asList("t", "h", "m FailedLockOperation"), events);
        assertEquals(Arrays.asList(b), multi.getFailedLocks());
        // This would hang until the timeout if the failed multi-lock had kept a.
        a.write(); // a was given back (this would hang on a lock the dead taker still held)
        a.unlock();
        synchronized (b) {
            // The interrupted request must be gone from b's queue.
            assertFalse(b.toString().contains("\tm requesting"));
        }
        release.countDown();
        join(h);
    }

    @Test(timeout = 20000)
    public void multiLockHolderUnlocksWhileAnotherTakerWaits() throws Exception {
        final ThreadAwareReadWriteLock a = new ThreadAwareReadWriteLock();
        final MultiLock multi = new MultiLock(Arrays.asList(a));
        multi.lock();
        Thread taker = start("taker", () -> {
            // A second lock of the same MultiLock from another thread must wait in a's queue.
            multi.lock();
            events.add("taker");
            multi.unlock();
        });
        awaitQueued(a, "taker");
        multi.unlock(); // would wait for the monitor held by the queued taker
        join(taker);
        assertEquals(Arrays.asList("taker"), events);
    }
}
