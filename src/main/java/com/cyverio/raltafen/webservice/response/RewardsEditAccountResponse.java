/*
 * Edit-account response that reuses the create-account response type and adds nothing to it.
 */
package com.cyverio.raltafen.webservice.response;

public class RewardsEditAccountResponse extends RewardsCreateAccountResponse
{
}
