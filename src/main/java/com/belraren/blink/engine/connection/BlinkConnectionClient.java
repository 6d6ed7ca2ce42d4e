/*
 * Manages one peer connection per remote client id. It builds the connection from the factory,
 * negotiates offers and answers through two SDP observers, and rewrites SDP to prefer a configured
 * video codec and bandwidth. Remote ICE candidates are buffered until a description is in place.
 * Connection events flow back through the ConnectionListener, tagged with clientId and mostly
 * handed off to the TaskExecutor. offerStatus and creatingOffer are shared between the public
 * methods and the observer callbacks: they decide which remote descriptions are accepted and when
 * queued candidates are drained, while close() disposes the connection and stops the
 * once-per-second stats polling.
 */
package com.belraren.blink.engine.connection;

import com.blink.BlinkConnection;
import com.blink.BlinkConnectionFactory;
import com.blink.DataChannel;
import com.blink.IceCandidate;
import com.blink.Logging;
import com.blink.MediaConstraints;
import com.blink.MediaStream;
import com.blink.RtpReceiver;
import com.blink.SdpObserver;
import com.blink.SessionDescription;
import com.blink.StatsObserver;
import com.blink.StatsReport;
import com.blink.VideoTrack;
import com.belraren.blink.BlinkEngine;
import com.belraren.blink.engine.binstack.client.CinClient;
import com.belraren.blink.engine.binstack.util.Logger;
import com.belraren.blink.engine.binstack.util.TaskExecutor;
import com.belraren.blink.engine.core.EngineCore.CallConfig;
import com.belraren.blink.engine.view.VideoViewManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlinkConnectionClient {

    private static final String TAG = "BlinkConnectionClient";
    private static final String DTLS_SRTP_KEY_AGREEMENT = "DtlsSrtpKeyAgreement";

    /**
     * Single observer for connection events; candidate and stream callbacks are handed to the
     * executor before they reach the listener.
     */
    private final ConnectionObserver iceObserver = new ConnectionObserver();
    /**
     * localSdpObserver gets both the create result and the set-local result, while
     * remoteSdpObserver is passed only to setRemoteDescription; isLocal tells the shared
     * onSetSuccess which case it is handling.
     */
    private final SdpObserverImpl localSdpObserver = new SdpObserverImpl(true);
    private final SdpObserverImpl remoteSdpObserver = new SdpObserverImpl(false);
    /**
     * Last local SDP after codec rewriting; createOffer sends it again unchanged while an offer is
     * outstanding.
     */
    SessionDescription localDescription;
    private BlinkConnectionFactory connectionFactory;
    private BlinkConnection peerConnection;
    private ConnectionListener listener;
    /**
     * Non-null only until the first drain; while it is non-null, incoming remote candidates are
     * queued here instead of added.
     */
    private LinkedList<IceCandidate> pendingRemoteCandidates;
    private TaskExecutor executor;
    private MediaConstraints sdpConstraints;
    private boolean closed;
    /**
     * Starts as DONE and becomes SENDING once a local offer has been applied and handed to the
     * listener. It returns to DONE when a remote description is accepted.
     */
    private OfferStatus offerStatus = OfferStatus.DONE;
    /**
     * Guards disposeConnection against re-entry, for instance from a listener that calls close()
     * again from onConnectionClosed.
     */
    private boolean disposing = false;
    /**
     * Receives the getStats results requested by the stats timer and forwards them to the
     * listener, tagged with clientId.
     */
    private StatsObserver statsObserver = new StatsObserver() {
        @Override
        public void onComplete(StatsReport[] statsReports) {

            listener.onStatsReport(clientId, statsReports);

        }
    };
    public String clientId;
    private MediaStream localStream;
    /**
     * Set by createOffer and cleared by createAnswer; it selects which onSetSuccess branch sends
     * the local description and drains candidates.
     */
    private boolean creatingOffer;
    private Timer statsTimer;

    /**
     * Builds the connection at once; if the factory is null, the connection stays null and every
     * later method that checks peerConnection does nothing.
     */
    BlinkConnectionClient(String clientId, ConnectionListener listener, TaskExecutor executor, BlinkConnectionFactory connectionFactory, MediaStream localStream) {
        this.clientId = clientId;
        this.listener = listener;
        this.executor = executor;
        this.connectionFactory = connectionFactory;
        this.localStream = localStream;

        createConnection();

    }

    private void createConnection() {

        if (connectionFactory == null || closed) {
            Logger.error(TAG, "BlinkConnectionFactory is not created");
            return;
        }

        Logger.info(TAG, "Create blink connection.");

        // A fresh queue per connection; candidates that arrive before negotiation settles wait
        // here.
        this.pendingRemoteCandidates = new LinkedList<IceCandidate>();

        MediaConstraints pcConstraints = new MediaConstraints();
        // DTLS-SRTP key agreement is requested as an optional constraint, not a mandatory one.
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT, "true"));

        List<BlinkConnection.IceServer> iceServers = new ArrayList<>();
        // The TURN relay server is configured only when relayMode is "0"; otherwise the ICE server
        // list stays empty.
        if ("0".equals(CallConfig.relayMode)) {
            iceServers.add(new BlinkConnection.IceServer(
                    "turn:turn.relay.example:3478?transport=udp", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
        }

        BlinkConnection.RTCConfiguration rtcConfig =
                new BlinkConnection.RTCConfiguration(iceServers);

        // TCP candidates are disabled, all media shares one bundled transport, and RTCP must be
        // multiplexed with RTP.
        rtcConfig.tcpCandidatePolicy = BlinkConnection.TcpCandidatePolicy.DISABLED;

        rtcConfig.bundlePolicy = BlinkConnection.BundlePolicy.MAXBUNDLE;

        rtcConfig.rtcpMuxPolicy = BlinkConnection.RtcpMuxPolicy.REQUIRE;

        // Continual gathering keeps collecting candidates after the first pass, so onIceCandidate
        // can fire again later.
        rtcConfig.continualGatheringPolicy =
                BlinkConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;

        // Use ECDSA encryption.
        rtcConfig.keyType = BlinkConnection.KeyType.ECDSA;

        this.peerConnection = connectionFactory.createBlinkConnection(rtcConfig, pcConstraints, iceObserver);

        this.creatingOffer = false;

        // Native tracing at the default level is enabled again each time a connection is created.
        Logging.enableTracing("logcat:",
                EnumSet.of(Logging.TraceLevel.TRACE_DEFAULT));

        Logger.info(TAG, "blink connection created." + peerConnection);

        // Observer users add no local stream, so their connection only receives media.
        if (CallConfig.userType == BlinkEngine.UserType.Blink_User_Observer) {
            Logger.debug(TAG, "处于观察者模式，不传递本地视频流");
        } else {
            peerConnection.addStream(localStream);
        }
    }

    public synchronized void close() {
        disposeConnection();
    }

    /**
     * Cancels stats polling, detaches the local stream and disposes the native connection. It then
     * notifies the listener even when there was no connection. The disposing flag is reset at the
     * end, so a later close() runs the listener callback again.
     */
    private void disposeConnection() {

        if (disposing) {
            return;
        }

        disposing = true;

        if (peerConnection != null) {

            // The timer is cancelled but the field is not cleared, so startStatsTimer will not
            // create another timer for this client.
            if (statsTimer != null) {
                statsTimer.cancel();
            }

            Logger.info(TAG, "trying to close blink connetion: " + peerConnection.getClass().toString());

            if (localStream != null) {
                peerConnection.removeStream(localStream);
            }

            peerConnection.dispose();
            this.peerConnection = null;

            Logger.info(TAG, "blink connection closed.");

        }

        listener.onConnectionClosed(clientId);

        disposing = false;
    }

    /**
     * Starts at most one timer per client. The first getStats runs after 1000 ms and then every
     * 1000 ms on the timer's own thread, with results going to statsObserver.
     */
    private void startStatsTimer() {

        if (statsTimer == null && peerConnection != null && !closed) {

            statsTimer = new Timer();

            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // Holds the lock that close() takes, so the connection is not disposed mid-call.
                    synchronized (BlinkConnectionClient.this) {
                        if (peerConnection != null && !peerConnection.getStats(statsObserver, null)) {
                            Logger.error(TAG, "getStats() returns false!");
                        }
                    }
                }
            }, 1000, 1000);

        }
    }

    /**
     * Builds fresh constraints on each call and also stores them in sdpConstraints. Audio and
     * video receiving are always requested, and IceRestart is always set explicitly to true or
     * false.
     */
    private MediaConstraints createSdpConstraints(boolean iceRestart) {
        sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        sdpConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));

        if (iceRestart) {
            sdpConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("IceRestart", "true"));
        } else {
            sdpConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("IceRestart", "false"));
        }

        return sdpConstraints;
    }

    /**
     * While an offer is SENDING, the stored localDescription is sent again instead of creating a
     * new one, so an ICE restart requested before the answer arrives keeps the pending offer.
     * Otherwise creatingOffer is set first so that the later onSetSuccess callbacks follow the
     * offerer path.
     */
    public void createOffer(boolean iceRestart) {
        if (peerConnection != null && !closed) {

            if (offerStatus == OfferStatus.SENDING) {
                Logger.error(TAG, "已经创建过Offer，本次不创建，再次发送！");
                listener.onLocalDescription(clientId, localDescription);
            } else {
                Logger.info(TAG, " Create OFFER");
                this.creatingOffer = true;
                peerConnection.createOffer(localSdpObserver, this.createSdpConstraints(iceRestart));
            }

        }
    }

    public void createAnswer() {

        if (peerConnection != null && !closed) {
            Logger.info(TAG, " create ANSWER");
            // Cleared so that onSetSuccess takes the answerer path, which drains candidates after
            // the local answer is applied.
            this.creatingOffer = false;
            peerConnection.createAnswer(localSdpObserver, this.createSdpConstraints(false));
        }
    }

    /**
     * Runs on the executor. Candidates go into the pending queue until it has been drained, and
     * straight into the connection afterwards.
     */
    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Holds the lock that the drain on the SDP observer thread takes, so a candidate is
                // either queued before the drain or added straight to the connection after it.
                synchronized (BlinkConnectionClient.this) {
                    if (peerConnection != null && !closed) {
                        if (pendingRemoteCandidates != null) {
                            pendingRemoteCandidates.add(candidate);
                        } else {
                            peerConnection.addIceCandidate(candidate);
                        }
                    }
                }
            }
        });
    }

    /**
     * Drains first so that queued candidates are added before the removal is applied.
     */
    public void removeIceCandidates(final IceCandidate[] candidates) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !closed) {
                    drainPendingCandidates();
                    peerConnection.removeIceCandidates(candidates);
                }
            }
        });
    }

    /**
     * Accepts a remote description only when it fits the offer state. With no offer outstanding
     * (DONE), an ANSWER is dropped; while our offer is SENDING, a remote OFFER is dropped. An
     * accepted description has the configured video codec moved to the front and resets the state
     * to DONE.
     */
    public void setRemoteDescription(final SessionDescription sdp) {

        if (peerConnection == null || closed) {
            return;
        } else if (offerStatus == OfferStatus.DONE && sdp.type == SessionDescription.Type.ANSWER) {
            Logger.error(TAG, "已经设置过一次SDP，放弃本次设置");
            return;
        } else if (offerStatus == OfferStatus.SENDING && sdp.type == SessionDescription.Type.OFFER) {
            return;
        }

        if (peerConnection != null && !closed) {

            // Prefer the configured video codec.
            String sdpDescription = preferCodec(sdp.description, CallConfig.videoCodec, false);

            Logger.info(TAG, "Set remote SDP:" + sdpDescription.substring(1, 20));

            SessionDescription sdpRemote = new SessionDescription(sdp.type, sdpDescription);
            peerConnection.setRemoteDescription(remoteSdpObserver, sdpRemote);

            // Set as soon as the request is issued, not when remoteSdpObserver reports success.
            offerStatus = OfferStatus.DONE;
        }
    }

    /**
     * Always logs; the listener is told only while closed is false.
     */
    private void reportError(final String errorText) {

        Logger.error(TAG, "blink connection error: " + errorText);

        if (!closed) {
            listener.onConnectionError(clientId, errorText);
        }
    }

    /**
     * Rewrites an SDP line by line. When an rtpmap for the codec matches, it records the payload
     * type and appends an fmtp bitrate line after that payload's transport-cc feedback line. It
     * also adds a b=AS line after a=mid:video and moves the payload type to the front of the m=
     * line. Example: "a=rtpmap:96 VP8/90000" with codec VP8 gives payload 96, so "m=video 9
     * UDP/TLS/RTP/SAVPF 100 96 97" becomes "m=video 9 UDP/TLS/RTP/SAVPF 96 100 97".
     */
    private String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        String[] lines = sdpDescription.split("\r\n");
        int mLineIndex = -1;

        // A single element after splitting on CRLF means bare LF endings or no line breaks, so the
        // text is split on LF and rejoined with CRLF before parsing.
        if (lines.length == 1) {

            String[] lfLines = sdpDescription.split("\n");

            if (lfLines.length > 0) {

                StringBuilder newLfDesc = new StringBuilder();

                for (String e : lfLines) {
                    newLfDesc.append(e).append("\r\n");
                }

                sdpDescription = newLfDesc.toString();
                lines = sdpDescription.split("\r\n");
            }
        }

        String codecRtpMap = null;
        // a=rtpmap:<payload type> <encoding name>/<clock rate> [/<encoding parameters>]
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        String mediaDescription = "m=video ";
        if (isAudio) {
            mediaDescription = "m=audio ";
        }

        // Templates are filled in once a matching rtpmap is seen. The fmtp template starts with
        // CRLF, so appending it to a line adds a separate SDP line.
        String format = "\r\na=fmtp:%s x-google-min-bitrate=%d; x-google-start-bitrate=%d";
        String format_cc = "a=rtcp-fb:%s transport-cc";

        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].startsWith(mediaDescription)) {
                mLineIndex = i;
            } else {

                // Only feedback lines that come after the matching rtpmap line get the fmtp line,
                // since codecRtpMap is still null before it.
                if (lines[i].startsWith(format_cc) && codecRtpMap != null) {
                    lines[i] = lines[i] + format;
                }

                if (lines[i].startsWith("a=mid:video")) {
                    // The bandwidth line is added whether or not the codec is found, because it is
                    // applied during the scan.
                    lines[i] = lines[i] + String.format("\r\nb=AS:%d", CallConfig.videoBandwidth);
                }

                if (lines[i].startsWith("a=candidate")) {
                    Logger.info(TAG, lines[i]);
                }

                Matcher codecMatcher = codecPattern.matcher(lines[i]);
                if (codecMatcher.matches()) {
                    codecRtpMap = codecMatcher.group(1);
                    format_cc = String.format(format_cc, codecRtpMap);
                    // The start bitrate is minBitrate raised to at least 100: minBitrate 50 gives
                    // min 50 and start 100, while 300 gives 300 for both.
                    int initialBitrate = CallConfig.minBitrate < 100 ? 100 : CallConfig.minBitrate;
                    format = String.format(format, codecRtpMap, CallConfig.minBitrate, initialBitrate);
                }
            }
        }

        // Without a media line or a matching codec, the lines, including any b=AS additions, are
        // rejoined with CRLF and returned without reordering.
        if (mLineIndex == -1 || codecRtpMap == null) {

            StringBuilder newLfDesc = new StringBuilder();

            for (String e : lines) {
                newLfDesc.append(e).append("\r\n");
            }

            sdpDescription = newLfDesc.toString();
        }

        if (mLineIndex == -1) {
            Logger.warn(TAG, "No " + mediaDescription + " line, so can't prefer " + codec);
            return sdpDescription;
        } else if (codecRtpMap == null) {
            Logger.warn(TAG, "No rtpmap for " + codec);
            return sdpDescription;
        }

        Logger.info(TAG, "Found " + codec + " rtpmap " + codecRtpMap + ", prefer at " + lines[mLineIndex]);

        String[] origLineParts = lines[mLineIndex].split(" ");
        // Needs at least one payload entry after media, port and protocol. The chosen payload type
        // is written first and dropped from its old position.
        if (origLineParts.length > 3) {
            StringBuilder newMLine = new StringBuilder();
            int origPartIndex = 0;
            // Format is: m=<media> <port> <proto> <fmt> ...
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(codecRtpMap);
            for (; origPartIndex < origLineParts.length; ++origPartIndex) {
                if (!origLineParts[origPartIndex].equals(codecRtpMap)) {
                    newMLine.append(" ").append(origLineParts[origPartIndex]);
                }
            }
            lines[mLineIndex] = newMLine.toString();

            Logger.info(TAG, "Change media description: " + lines[mLineIndex]);
        } else {
            Logger.error(TAG, "Wrong SDP media description format: " + lines[mLineIndex]);
        }

        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            newSdpDescription.append(line).append("\r\n");
        }
        return newSdpDescription.toString();
    }

    /**
     * Synchronized on the client so it cannot interleave with addRemoteIceCandidate. Setting the
     * queue to null sends every later candidate straight to the connection, and makes a second
     * call do nothing.
     */
    private synchronized void drainPendingCandidates() {
        if (pendingRemoteCandidates != null) {
            Logger.info(TAG, "Add " + pendingRemoteCandidates.size() + " remote candidates");
            for (IceCandidate candidate : pendingRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            pendingRemoteCandidates = null;
        }
    }

    /**
     * One instance handles the local side (create and set-local results) and the other handles the
     * remote set result.
     */
    private class SdpObserverImpl implements SdpObserver {

        private boolean isLocal = false;

        public SdpObserverImpl(boolean isLocal) {
            this.isLocal = isLocal;
        }

        /**
         * Applies codec preference to the created SDP unless skipCodecPreference is set, keeps the
         * result in localDescription and applies it locally; this same instance then gets the
         * onSetSuccess for it.
         */
        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {

            String sdpDescription = origSdp.description;

            // Unless disabled, prefer the configured video codec in the local SDP.
            if (!CallConfig.skipCodecPreference) {
                sdpDescription = preferCodec(sdpDescription, CallConfig.videoCodec, false);
            }

            localDescription = new SessionDescription(origSdp.type, sdpDescription);

            if (peerConnection != null && !closed) {
                Logger.info(TAG, "Set local SDP from " + localDescription.type);
                peerConnection.setLocalDescription(localSdpObserver, localDescription);
            }
        }

        /**
         * Offerer: after the local offer is applied, it is sent to the listener and the state
         * becomes SENDING, and candidates are drained once the remote answer is applied. Answerer:
         * the remote offer is already set, so candidates are drained right after the local answer
         * is applied and sent.
         */
        @Override
        public void onSetSuccess() {

            if (peerConnection != null && !closed) {

                if (creatingOffer) {
                    if (isLocal) {
                        Logger.info(TAG, "Local SDP set succesfully");
                        listener.onLocalDescription(clientId, localDescription);
                        offerStatus = OfferStatus.SENDING;
                    } else {
                        Logger.info(TAG, "Remote SDP set succesfully");
                        drainPendingCandidates();
                    }
                } else {
                    if (isLocal) {
                        Logger.info(TAG, "Local SDP set succesfully");
                        listener.onLocalDescription(clientId, localDescription);
                        drainPendingCandidates();
                    } else {
                        Logger.info(TAG, "Remote SDP set succesfully");

                    }
                }
            }
        }

        @Override
        public void onCreateFailure(final String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(final String error) {
            reportError("setSDP error: " + error);
        }
    }

    private class ConnectionObserver implements BlinkConnection.Observer {

        @Override
        public void onIceCandidate(final IceCandidate candidate) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onIceCandidate(clientId, candidate);
                }
            });

        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onIceCandidatesRemoved(clientId, candidates);
                }
            });

        }

        @Override
        public void onSignalingChange(BlinkConnection.SignalingState newState) {
            Logger.info(TAG, "SignalingState: " + newState);
        }

        /**
         * DISCONNECTED and FAILED both trigger an ICE-restart offer, but only while CinClient
         * reports it is connected; other states are only logged.
         */
        @Override
        public void onIceConnectionChange(final BlinkConnection.IceConnectionState newState) {
            Logger.error(TAG, "IceConnectionState: " + newState);

            if (newState != BlinkConnection.IceConnectionState.CONNECTED) {
                if (newState == BlinkConnection.IceConnectionState.DISCONNECTED) {

                    if (CinClient.getInstance().isConnected()) {
                        createOffer(true);
                    }

                } else if (newState == BlinkConnection.IceConnectionState.FAILED) {

                    if (CinClient.getInstance().isConnected()) {
                        createOffer(true);
                    }

                }
            }
        }

        @Override
        public void onIceGatheringChange(BlinkConnection.IceGatheringState newState) {
            Logger.info(TAG, "IceGatheringState: " + newState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Logger.info(TAG, "IceConnectionReceiving changed to " + receiving);
        }

        /**
         * Posted to the executor. Streams with more than one audio or video track are rejected.
         * The stream label serves as the remote user id, both for the listener and to register the
         * single video track with VideoViewManager.
         */
        @Override
        public void onAddStream(final MediaStream stream) {
            executor.post(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || closed) {
                        return;
                    } else if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
                        reportError("Weird-looking stream: " + stream);
                        return;
                    }

                    // 每次有新的远端视频流加入的时候，启动统计定时器，目前代码中只有一个地会会调用该方法
                    startStatsTimer();

                    String userId = stream.label();
                    Logger.info(TAG, "onAddStream!!  userid == " + userId);
                    listener.onRemoteStreamAdded(userId);

                    if (stream.videoTracks.size() == 1) {
                        VideoTrack videoTrack = stream.videoTracks.get(0);
                        Logger.info(TAG, "onAddStream!!  videoTrack == " + videoTrack);
                        VideoViewManager.getInstance().addVideoTrack(userId, videoTrack);
                    }

                }
            });
        }

        /**
         * Only logs the label of the removed stream.
         */
        @Override
        public void onRemoveStream(final MediaStream stream) {
            String userId = stream.label();
            Logger.debug(TAG, "onRemoveStream -- userId == " + userId);

        }

        /**
         * Any incoming data channel is reported as a connection error.
         */
        @Override
        public void onDataChannel(final DataChannel channel) {

            reportError("AppRTC doesn't use data channels, but got: " + channel.label() + " anyway!");
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {

        }
    }

    /**
     * SENDING means a local offer has been applied and sent and its answer is awaited; DONE means
     * no offer is outstanding.
     */
    enum OfferStatus {
        SENDING, DONE
    }

}
