import java.util.ArrayList;

/**
 * Keeps a list of observers and hands each notification to all of them.
 */
public class ObservableBehaviour implements Observable {
    private ArrayList<Observer> observers = new ArrayList<Observer>();

    public void registerObserver(Observer o) {
        observers.add(o);
    }

    public void removeObserver(Observer o) {
        observers.remove(o);
    }

    public void notifyObservers(Object arg) {
        for (int i = 0; i < observers.size(); i++) {
            observers.get(i).update(arg);
        }
    }
}
