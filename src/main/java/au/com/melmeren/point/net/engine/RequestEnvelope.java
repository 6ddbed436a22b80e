package au.com.melmeren.point.net.engine;

import au.com.melmeren.api.message.request.Request;

/**
 * Pairs a request with a type code; only the request is read here.
 */
class RequestEnvelope {

    private Request request;
    private int requestType;

    /**
     * Constructs the object with request type
     *
     * @param request, Request
     * @param requestType, int type of the request
     */
    public RequestEnvelope(Request request, int requestType) {
        this.request = request;
        this.requestType = requestType;
    }

    public Request getRequest() { return this.request; }
}
