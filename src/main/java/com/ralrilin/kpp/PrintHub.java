/*
 * Describes the connected PrintHub. The package fields guid, apiRootURL and registered are set
 * inside the package, and the public properties are model, version, API version and name.
 * KodakPrintPlace returns the session's current instance from getPrintHubInformation and reads
 * registered in hasRegisteredToPrintHub.
 */
package com.ralrilin.kpp;

public class PrintHub 
{
	String guid;
	String apiRootURL;
	/**
	 * Read by hasRegisteredToPrintHub, which returns false when no hub is current.
	 */
	boolean registered;
	
	private String model ;
	private String version;
	private String apiVer;
	private String name;

        /**
         * Builds one line like "[GUID:g][Model:m][Version:v][API:a][Name:n]" plus a newline; a
         * null field appears as "null".
         */
        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("[GUID:").append(guid).append(']');
            sb.append("[Model:").append(getModel()).append(']');
            sb.append("[Version:").append(getVersion()).append(']');
            sb.append("[API:").append(getApiVer()).append(']');
            sb.append("[Name:").append(getName()).append(']');
            sb.append('\n');
            return sb.toString();
        }
        /**
         * Extends toString with the API URL and registration flag, so the text holds two newlines:
         * one after the name and one at the end.
         */
        String getHubDetail()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Print Hub Detail Info:");
            sb.append(toString());
            sb.append("[API URL:").append(apiRootURL).append(']');
            sb.append("[Registered:").append(registered).append(']');
            sb.append('\n');
            return sb.toString();
        }
        public String getModel()
        {
            return model;
        }
        public void setModel(String model)
        {
            this.model = model;
        }
        public String getVersion()
        {
            return version;
        }
        public void setVersion(String version)
        {
            this.version = version;
        }
        public String getApiVer()
        {
            return apiVer;
        }
        public void setApiVer(String apiVer)
        {
            this.apiVer = apiVer;
        }
        public String getName()
        {
            return name;
        }
        public void setName(String name)
        {
            this.name = name;
        }
}
