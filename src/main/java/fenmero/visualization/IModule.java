package fenmero.visualization;

/**
 * Basis interface for all modules loadable.
 */
public interface IModule {
	/** Sets the package name and path to load the class from. */
	public void setClassPath(String strClassPath);
	/** Returns the package name and path to load the class from. */
	public String getClassPath();
	
	/** Returns the name under which the module can be identified. */
	public String getName();
}
