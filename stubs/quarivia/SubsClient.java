// Stands in for the outside subscription service's client (nothing creates one here).
package quarivia;

public class SubsClient {

    int resetCount = 0;

    public void reset() {
        resetCount++;
    }
}
