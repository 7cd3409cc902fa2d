package nop.gui;

/**
 * Notification about configuration changes from dialog. This interface can be
 * used on ConfigDialog set method setConfigChangeListener(listener) to make you
 * notified every time a configuration change occours.
 */
public interface ConfigChangeListener {

	/**
	 * Called every time the configuration gets changed, after save has actually
	 * occoured.
	 */
	public void configChanged();
}
