/*
 * Loads a fixed list of visualization modules and hands out fresh instances of them. setConfig
 * must run first: it splits each "class;path" entry, loads the class through the system class
 * loader, instantiates it once to read its name, and stores the result in arlModules. The getters
 * then find an entry by position, class name or module name, and create a new instance on each
 * call.
 */
package fenmero.visualization;

import java.util.ArrayList;
import java.util.Objects;

/**
 * This class handles loading modules like a module loader.
 */
public class ModuleManager{
	/** Contains all loaded modules (class name, name, class, class path). */
	ArrayList arlModules = new ArrayList();

	/** Contains all names and identifications of the modules. */
	String[] tools = {
			"fenmero.visualization.methods.barvisual.BarVisualization;fenmero/visualization/methods/barvisual",
			"fenmero.visualization.methods.parallelcoor.ParallelCoordinates;fenmero/visualization/methods/parallelcoor",
			"fenmero.visualization.methods.scatterplots2d.ScatterPlots2D;fenmero/visualization/methods/scatterplots2d",
	};
	
	public void setConfig(){
		arlModules.clear();
		
		for(int i = 0; i < tools.length; i++){
			String strModule = tools[i];

			String[] args = strModule.split(";");
			// Entries that do not split into exactly two parts are skipped, as are entries
			// starting with "#".
			if (args.length == 2){
				if (!strModule.startsWith("#")){
					String strClassName = null,
						   strClassPath = null;
					
					try{
						strClassName = args[0];
						strClassPath = args[1];
						ClassLoader loader = ClassLoader.getSystemClassLoader();
						Class cls = loader.loadClass(strClassName);
						
						IModule module = (IModule)cls.newInstance();
						// The lookups below read the slots by position: 0 is the class name, 1 is
						// the module name, 2 is the class and 3 is the class path.
						Object[] objModule = new Object[] {strClassName, module.getName(), cls, strClassPath };

						arlModules.add(objModule);
						System.out.println("Module added: " + strClassName);
					}
					catch(Exception ex){
						// Any exception while loading, constructing or casting drops only this
						// entry, and the loop goes on to the next one.
						System.out.println("Error loading module: " + strClassName);
					}
				}
			}
		}
	}
	
	public int getModuleCount(){
		return arlModules.size();
	}
	
	/** Gets the names of all loaded modules. */
	public String[] getNames(){
		String[] strNames = new String[arlModules.size()];
		
		for(int index = 0; index < strNames.length; index++){
			Object[] objModule = (Object[])arlModules.get(index);
			strNames[index] = (String)objModule[1];
		}
		
		return strNames;
	}
	
	/** Gets the module for a given index. */
	public IModule getModule(int index) throws InstantiationException, IllegalAccessException{
		Object[] objModule = (Object[])arlModules.get(index);
		Class cls = (Class)objModule[2];
		// Each call creates a new instance, so callers never share a module object.
		IModule module = (IModule)cls.newInstance();
		
		module.setClassPath((String)objModule[3]);
		return module;
	}
	
	/** Gets the module for a given class name. */
	public IModule getModule(String className) throws InstantiationException, IllegalAccessException{
		Class cls = null;
		String strClassPath = null;
		// The search stops at the first match, so with duplicate class names the earliest entry
		// wins; with no match, null is returned.
		for(int index=0; (cls == null) && (index < arlModules.size()); index++){
			Object[] objModule = (Object[])arlModules.get(index);
			if (objModule[0].equals(className)){
				cls = (Class)objModule[2];
				strClassPath = (String)objModule[3];
			}
		}
		
		IModule module = null;
		if (cls != null){
			module = (IModule)cls.newInstance();
			module.setClassPath(strClassPath);
		}
		return module;
	}
	
	/** Gets the module for a given name. */
	public IModule getModuleByName(String strName) throws InstantiationException, IllegalAccessException{
		Class cls = null;
		String strClassPath = null;
		for(int index=0; (cls == null) && (index < arlModules.size()); index++){
			Object[] objModule = (Object[])arlModules.get(index);
			// Objects.equals lets a null module name match a null argument without throwing.
			if (Objects.equals(objModule[1], strName)){
				cls = (Class)objModule[2];
				strClassPath = (String)objModule[3];
			}
		}
		
		IModule module = null;
		if (cls != null){
			module = (IModule)cls.newInstance();
			module.setClassPath(strClassPath);
		}
		return module;
	}
}
