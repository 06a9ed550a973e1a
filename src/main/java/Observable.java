/**
 * Subject side of the observer pattern: register, remove and notify Observer objects with an
 * argument.
 */
public interface Observable {
	public void registerObserver(Observer o);
	public void removeObserver(Observer o);
	public void notifyObservers(Object arg);
}
