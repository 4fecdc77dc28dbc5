/*
 * Enumerates HTTP status names without numeric codes, so a constant's ordinal is not its status
 * number. Some pairs, such as MultipleChoices and Ambiguous, or Found and Redirect, name the same
 * HTTP status but are distinct constants, so equality checks treat them as different.
 */
package com.cyverio.raltafen.model.vtod;

public enum HttpStatusCode
{
    Continue,

    SwitchingProtocols,

    OK,

    Created,

    Accepted,

    NonAuthoritativeInformation,

    NoContent,

    ResetContent,

    PartialContent,

    MultipleChoices,

    Ambiguous,

    MovedPermanently,

    Moved,

    Found,

    Redirect,

    SeeOther,

    RedirectMethod,

    NotModified,

    UseProxy,

    Unused,

    TemporaryRedirect,

    RedirectKeepVerb,

    BadRequest,

    Unauthorized,

    PaymentRequired,

    Forbidden,

    NotFound,

    MethodNotAllowed,

    NotAcceptable,

    ProxyAuthenticationRequired,

    RequestTimeout,

    Conflict,

    Gone,

    LengthRequired,

    PreconditionFailed,

    RequestEntityTooLarge,

    RequestUriTooLong,

    UnsupportedMediaType,

    RequestedRangeNotSatisfiable,

    ExpectationFailed,

    UpgradeRequired,

    InternalServerError,

    NotImplemented,

    BadGateway,

    ServiceUnavailable,

    GatewayTimeout,

    HttpVersionNotSupported,
}
