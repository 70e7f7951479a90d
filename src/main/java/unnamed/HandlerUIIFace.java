package unnamed;

/**
 * Implemented by the MIDlet that HandlerUI serves.
 */
public interface HandlerUIIFace {

    /**
     * Event while settings change.
     */
    public void changeSet();
}
