package installsdk.model;

/**
 * The install parameters the install server keeps for this install: its channel and bind data.
 */
public final class InstallData {
    public String channel;
    public String bindData;
}
