/**
 * Observer side of the pattern; update receives the object passed on notification.
 */
public interface Observer {
	public void update(Object observeable);
}
