package app.listener;

import java.util.List;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface StringListCallback {
    /**
     * Receives a list of strings.
     *
     * @param strings the received strings
     */
    void onResult(List<String> strings);
}
