/*
 * Stand-in backend: the payment code, station orders and their payment (issue 6).
 */
package stubs.backend;

public class Payments {

    Payments(Backend backend) {
    }
}
