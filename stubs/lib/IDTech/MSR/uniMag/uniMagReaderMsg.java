// Stand-in for the IDTech uniMag SDK (vendor jar, served by no registry): the messages the card
// reader stand-in (uniMagReader) sends to its listener, on the main thread.
package IDTech.MSR.uniMag;

import IDTech.MSR.XMLManager.StructConfigParameters;

public interface uniMagReaderMsg {

    boolean getUserGrant(int grantId, String grantMessage);

    void onReceiveMsgAutoConfigCompleted(StructConfigParameters profile);

    void onReceiveMsgAutoConfigProgress(int progress);

    void onReceiveMsgAutoConfigProgress(int progress, double result, String profileName);

    void onReceiveMsgCardData(byte flagOfCardData, byte[] rawCardData);

    void onReceiveMsgCommandResult(int commandId, byte[] commandReply);

    void onReceiveMsgConnected();

    void onReceiveMsgDisconnected();

    void onReceiveMsgFailureInfo(int errorFlag, String message);

    void onReceiveMsgProcessingCardData();

    void onReceiveMsgSDCardDFailed(String message);

    void onReceiveMsgTimeout(String message);

    void onReceiveMsgToCalibrateReader();

    void onReceiveMsgToConnect();

    void onReceiveMsgToSwipeCard();
}
