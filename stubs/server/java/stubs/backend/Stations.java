/*
 * Stand-in backend: stations, the map and the update check (issue 4).
 */
package stubs.backend;

public class Stations {

    Stations(Backend backend) {
    }
}
