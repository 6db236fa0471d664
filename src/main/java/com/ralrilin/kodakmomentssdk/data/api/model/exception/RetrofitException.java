package com.ralrilin.kodakmomentssdk.data.api.model.exception;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Wraps a failed request. Which of url, response and retrofit are set depends on kind.
 */
public final class RetrofitException extends RuntimeException {
    public enum Kind {
        /** An {@link IOException} occurred while communicating to the server. */
        NETWORK,
        /** A non-200 HTTP status code was received from the server. */
        HTTP,
        /** An internal error occurred while attempting to execute a request. */
        UNEXPECTED
    }

    private final String url;
    private final Response response;
    private final Kind kind;
    private final Retrofit retrofit;

    private RetrofitException(String detailMessage, String url, Response response, Kind kind, Throwable throwable, Retrofit retrofit) {
        super(detailMessage, throwable);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    /** An {@link IOException} occurred while communicating to the server. */
    public static RetrofitException networkError(IOException exception) {
        // NETWORK and UNEXPECTED errors carry no url, response or retrofit, so those getters
        // return null for them.
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception, null);
    }

    /** A non-200 HTTP status code was received from the server. */
    public static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        // The message is the url, a newline, then the status code and reason, e.g. "<url>\n404 Not
        // Found".
        String message = url + "\n" + response.code() + " " + response.message();
        // HTTP errors have no cause throwable. The detail lives in the response.
        return new RetrofitException(message, url, response, Kind.HTTP, null, retrofit);
    }

    /** An internal error occurred while attempting to execute a request. */
    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception, null);
    }

    /** The request URL which produced the error. */
    public final String getUrl() {
        return url;
    }

    /** Response object containing status code, headers, body, etc. */
    public final Response getResponse() {
        return response;
    }

    /** The event kind which triggered this error. */
    public final Kind getKind() {
        return kind;
    }

    /** The Retrofit instance which performed the request. */
    public final Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * HTTP response body converted to specified {@code type}. {@code null} if there is no
     * response or the body cannot be converted.
     */
    public final <T> T getErrorBodyAs(Class<T> type) {
        try {
            // IOExceptions from conversion are swallowed, so a null result means either no error
            // body or one that could not be read.
            return convertErrorBody(type);
        } catch (IOException e) {
            return null;
        }
    }

    private <T> T convertErrorBody(Class<T> type) throws IOException {
        // Only httpError sets response, and it also sets retrofit, so retrofit is used below
        // without its own null check.
        if(response != null && response.errorBody() != null) {
            // The empty annotation array means the converter is picked by the target type alone.
            Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
            return converter.convert(response.errorBody());
        }else {
            return null;
        }
    }
}
