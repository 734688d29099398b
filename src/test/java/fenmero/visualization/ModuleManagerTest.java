/*
 * Tests that ModuleManager lists the three visualization methods in a fixed order and hands out a
 * new instance on each lookup, whether by index, by full class name or by display name. A lookup
 * that matches nothing returns null.
 */
package fenmero.visualization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fenmero.visualization.methods.parallelcoor.ParallelCoordinates;
import fenmero.visualization.methods.scatterplots2d.ScatterPlots2D;

public class ModuleManagerTest {

	@Test
	public void loadsMethodModulesAndHandsOutNewInstances() throws Exception {
		ModuleManager manager = new ModuleManager();
		manager.setConfig();
		// A second setConfig must not add the modules twice: the list still holds three names.
		manager.setConfig();
		assertArrayEquals(new String[] { "Bar Visualization", "Parallel Coordinates", "Scatter-Plots 2D" },
				manager.getNames());

		IModule bar = manager.getModule(0);
		// Each call creates a new module, so two lookups of index 0 differ.
		assertNotSame(bar, manager.getModule(0));
		assertEquals("Bar Visualization", bar.getName());
		// The class path is the module's package, written with slashes.
		assertEquals("fenmero/visualization/methods/barvisual", bar.getClassPath());

		IModule axes = manager.getModule("fenmero.visualization.methods.parallelcoor.ParallelCoordinates");
		assertTrue(axes instanceof ParallelCoordinates);
		assertEquals("fenmero/visualization/methods/parallelcoor", axes.getClassPath());

		IModule plots = manager.getModuleByName("Scatter-Plots 2D");
		assertTrue(plots instanceof ScatterPlots2D);
		assertEquals("fenmero/visualization/methods/scatterplots2d", plots.getClassPath());

		assertNull(manager.getModule("fenmero.NoSuchModule"));
		assertNull(manager.getModuleByName("No such method"));
	}
}
