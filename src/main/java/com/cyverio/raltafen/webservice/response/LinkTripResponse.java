/*
 * An empty class extending BaseRequest that declares no fields of its own.
 */
package com.cyverio.raltafen.webservice.response;

import com.raltafen.webservice.request.BaseRequest;

public class LinkTripResponse extends BaseRequest
{

}
