package fenmero.visualization.methods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import fenmero.visualization.data.DataSet;
import fenmero.visualization.data.DataSetChange;

/** The locks and background threads that every method's view paints through. */
public class RenderingThreadsTest {

	/** Whether the action, run on a thread of its own, is still waiting after a while. */
	static boolean blocks(Runnable action) throws Exception {
		Thread t = new Thread(action);
		t.start();
		t.join(300);
		boolean bolBlocked = t.isAlive();
		t.interrupt();
		return bolBlocked;
	}

	static void read(SyncSection lock) {
		try {
			lock.getReadPermission();
		} catch (InterruptedException e) {
		}
	}

	@Test
	public void zonesAndManagerKeepTheirLocks() throws Exception {
		// a zone not laid out yet is prepared without throwing under its lock
		BufferZone empty = new BufferZone();
		empty.prepare();
		assertNotNull(empty.getBuffer());

		// an interrupted prepare leaves the holder's lock alone and keeps the interrupt
		BufferZone zone = new BufferZone(2, 2);
		zone.getWritePermission();
		boolean[] kept = new boolean[1];
		Thread t = new Thread(() -> {
			Thread.currentThread().interrupt();
			zone.prepare();
			kept[0] = Thread.interrupted();
		});
		t.start();
		t.join();
		assertTrue(kept[0]);
		assertTrue(blocks(() -> read(zone)));

		// adding a zone waits for the manager's lock
		BufferManager manager = new BufferManager();
		manager.getWritePermission();
		assertTrue(blocks(() -> manager.addBuffer(zone)));
	}

	/** A renderer whose first preparation waits until the test lets it end. */
	static class SlowRenderer extends AbstractRenderer {
		CountDownLatch firstStarted = new CountDownLatch(1);
		CountDownLatch firstMayEnd = new CountDownLatch(1);
		AtomicInteger prepared = new AtomicInteger();
		Semaphore painted = new Semaphore(0);

		protected void prepareGraphicsData() {
			if (prepared.getAndIncrement() == 0) {
				firstStarted.countDown();
				try {
					firstMayEnd.await();
				} catch (InterruptedException e) {
				}
			}
		}

		protected void paintBuffers() {
			painted.release();
		}

		protected void onDataSourceReset() {
		}

		protected void onRecordSetChange() {
		}

		protected void onDataSelectionChange() {
		}

		protected void onDataVisibilityChange() {
		}

		protected void paintOtherDetails(Graphics gr) {
		}
	}

	@Test
	public void preparationReplacedByAResetIsDoneAgain() throws Exception {
		DataSet ds = new DataSet();
		SlowRenderer renderer = new SlowRenderer();
		renderer.setDataSet(ds);
		renderer.firstStarted.await();
		// the data source is reset while the first thread still prepares the old data
		renderer.beforeModelChange(ds, new DataSetChange(DataSetChange.DATA_RESET));
		renderer.firstMayEnd.countDown();
		renderer.painted.acquire();
		renderer.afterModelChange(ds, new DataSetChange(DataSetChange.DATA_RESET));
		renderer.painted.acquire();
		assertEquals(2, renderer.prepared.get());
	}
}
