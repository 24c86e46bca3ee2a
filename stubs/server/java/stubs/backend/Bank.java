/*
 * Stand-in backend: the electronic bank account, bank cards, bank SMS codes and the secure keyboard's randoms (issue 7).
 */
package stubs.backend;

public class Bank {

    Bank(Backend backend) {
    }
}
