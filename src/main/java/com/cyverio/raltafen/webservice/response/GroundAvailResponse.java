/*
 * Holds a ground availability result: a list of ground services plus optional extensions whose
 * linked references pair reference IDs. getAvailableServices converts every ground service to an
 * AvailableService and, for each linked reference whose first entry matches that service's
 * reference ID, adds the second entry's ID to the service's linked reference IDs. getService
 * converts services in order and returns the first one whose reference ID and direction both
 * match.
 */
package com.cyverio.raltafen.webservice.response;

import com.google.gson.annotations.SerializedName;
import com.cyverio.raltafen.model.bookingcontext.AvailableService;
import com.cyverio.raltafen.model.vtod.GroundService;
import com.cyverio.raltafen.model.vtod.GroundServiceList;
import com.cyverio.raltafen.model.vtod.LinkedReference;
import com.cyverio.raltafen.model.vtod.TpaExtensions;
import com.raltafen.webservice.response.BaseResponse;

import java.util.ArrayList;

public final class GroundAvailResponse extends BaseResponse
{
    private GroundServiceList groundServices;

    /**
     * Gson fills this from the JSON key TPA_Extensions; it may be missing, so getAvailableServices
     * checks it and its references for null before use.
     */
    @SerializedName("TPA_Extensions")
    private TpaExtensions tpaExtensions;

    public GroundServiceList getGroundServices()
    {
        return groundServices;
    }

    public ArrayList<AvailableService> getAvailableServices()
    {
        // A new list and new AvailableService objects are built on each call, so nothing is cached
        // between calls.
        ArrayList<AvailableService> returnAvailableServices = new ArrayList<>();
        // groundServices and its inner list must be set, because neither is checked for null here.
        for (GroundService curentGroundService : groundServices.getGroundServices())
        {
            AvailableService currentAvailableService = AvailableService.from(curentGroundService);

            if(tpaExtensions!=null && tpaExtensions.getReferences()!=null)
            {
                ArrayList<LinkedReference> linkedReferences = tpaExtensions
                        .getReferences()
                        .getLinkedReferences();

                if(linkedReferences!=null)
                {
                    for (LinkedReference currentLinkedReference : linkedReferences)
                    {
                        // get(0) requires every linked reference to have at least one entry. For
                        // example, entries A then B against a service with reference ID A add B to
                        // that service's linked IDs, while a lone entry A adds nothing.
                        if (currentLinkedReference.getReferences()
                                                  .get(0)
                                                  .getId()
                                                  .equals(currentAvailableService.getReferenceId()))
                        {
                            if(currentLinkedReference.getReferences().size() > 1)
                            {
                                String linkedReferenceId = currentLinkedReference
                                        .getReferences()
                                        .get(1)
                                        .getId();
                                currentAvailableService.getLinkedReferenceIds().add(linkedReferenceId);
                            }
                        }
                    }
                }
            }
            // Each service is added whether or not a link matched, so the output keeps the input's
            // size and order.
            returnAvailableServices.add(currentAvailableService);
        }
        return returnAvailableServices;
    }

    /*
     * Services may share the same referenceId, so we
     * also distinguish between them by isToAirport.
     */
    public AvailableService getService(String referenceId, boolean isToAirport)
    {
        // The extensions are not read here, so the returned service carries none of the linked
        // reference IDs that getAvailableServices adds.
        for(GroundService groundService : groundServices.getGroundServices())
        {
            AvailableService service = AvailableService.from(groundService);
            if(service.getReferenceId().equals(referenceId)
               && service.isToAirport() == isToAirport)
            {
                return service;
            }
        }
        // null means no service matched both the reference ID and the direction.
        return null;
    }
}
