package com.raltafen.webservice.response;

/**
 * A way to separate the actual data our requests want from the response wrapping the data.
 */
public class BaseResponse
{
}
