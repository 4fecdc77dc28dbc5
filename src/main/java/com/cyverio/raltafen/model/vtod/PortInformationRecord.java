/*
 * A read-only record of a port's id and an int type code, each exposed by a getter.
 */
package com.cyverio.raltafen.model.vtod;

public class PortInformationRecord
{
    String portId;
    int type;

    public String getPortId()
    {
        return portId;
    }

    public int getType()
    {
        return type;
    }
}
