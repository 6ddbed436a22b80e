/*
 * Single-method callback that receives a failure description as a text message.
 */
package au.com.melmeren.point.net.engine;

interface ErrorListener {

    void onMessage(String message);

}
