package app.network;

import a.a.c.f;
import a.a.c.m;
import a.a.c.p;
import a.a.c.s;
import a.a.c.x;
import a.a.c.a.j;

import java.util.Map;

final class RequestAdapter<T> extends p<T> {
    private final Request<T> request;

    public RequestAdapter(final Request<T> request) {
        // The error callback captures the constructor parameter, so it works before the request
        // field is assigned.
        super(toLibraryMethod(request.getMethod()), request.getUrl(), new s.a_2() {
            @Override
            public void a(x volleyError) {
                Result.ErrorCallback errorCallback = request.getErrorListener();

                if (errorCallback == null) {
                    return;
                }

                RequestException error;

                // Errors raised while parsing keep their original RequestException and type.
                if (volleyError instanceof ResponseError) {
                    error = ((ResponseError) volleyError).getError();
                } else {
                    // With no response, headers are null and the status is -1, which gives
                    // NETWORK_ERROR.
                    Map<String, String> responseHeaders = volleyError.a != null ? volleyError.a.c : null;
                    int statusCode = volleyError.a != null ? volleyError.a.a : -1;

                    if (isServerError(volleyError)) {
                        error = new RequestException(RequestException.ErrorType.SERVER_ERROR, responseHeaders, statusCode);
                    } else {
                        error = new RequestException(RequestException.ErrorType.NETWORK_ERROR, responseHeaders, statusCode);
                    }
                }

                errorCallback.onError(error);
            }
        });
        this.request = request;

        // Runs after super() so the retry policy and caching flag are set on the fully built
        // instance.
        applyRetryPolicy(request);
        a(request.isShouldCache());
    }

    private static int toLibraryMethod(Request.Method method) {
        // TRACE and unknown methods fall to the default 0, the same as GET.
        switch (method) {
            case POST:
                return 1;
            case PUT:
                return 2;
            case DELETE:
                return 3;
            case HEAD:
                return 4;
            case OPTIONS:
                return 5;
            case TRACE:
            default:
                return 0;
            case PATCH:
                return 7;
        }
    }

    private p.b_2 toLibraryPriority(Request.Priority priority) {
        switch (priority) {
            case LOW:
                return p.b_2.LOW;

            case NORMAL:
            default:
                return p.b_2.NORMAL;

            case HIGH:
                return p.b_2.HIGH;

            case IMMEDIATE:
                return p.b_2.IMMEDIATE;
        }
    }

    /**
     * Only statuses 500 through 599 count as server errors. Everything else, including 4xx,
     * becomes NETWORK_ERROR.
     */
    private static boolean isServerError(x volleyError) {
        if (volleyError.a == null) {
            return false;
        }

        int statusCode = volleyError.a.a;

        return statusCode >= 500 && statusCode <= 599;
    }

    @Override
    protected s<T> a(m res) {
        NetworkResponse response = new NetworkResponse(res.a, res.c, res.b, res.f);
        Result<T> result = request.parseNetworkResponse(response);

        // A failed parse is wrapped in ResponseError so the error callback above can unwrap the
        // parser's RequestException.
        return result.isSuccess() ?
                s.a(result.result, j.a(res)) :
                s.a(new ResponseError(result.error));
    }

    void applyRetryPolicy(Request<T> request) {
        RetryPolicy retryPolicy = request.getRetryPolicy();

        // Without a policy, the defaults inherited from p stay in place.
        if (retryPolicy != null) {
            b(retryPolicy.isAllowRetry());

            a(new f(retryPolicy.getTimeoutMs(), retryPolicy.getMaxRetries(), retryPolicy.getBackoffMultiplier()));
        }
    }

    @Override
    protected void a(T response) {
        request.deliverResponse(response);
    }

    @Override
    public byte[] h() {
        return request.getBody();
    }

    @Override
    public Map<String, String> l() {
        return request.getParams();
    }

    @Override
    public byte[] p() {
        // Returns the same bytes as h(), namely request.getBody().
        return h();
    }

    @Override
    public p.b_2 t() {
        return toLibraryPriority(request.getPriority());
    }
}
