/*
 * Collects the streams held by linked output connectors, for the component that owns this input.
 * addLink caps the number of links at the accept count unless that count is LINK_UNBOUNDED.
 * getStreamArray gathers the stream of every link, while getStream takes only the first one found.
 * Both skip links with no stream or with the NULL stream, and both throw for a stream whose type
 * this connector does not accept. Container streams are rejected, passed whole or unpacked,
 * depending on the accept and expand flags, so set those flags before reading streams.
 */
package com.pelvonia.asteria.flowengine2.flow;

import com.pelvonia.asteria.flowengine2.compile.CompileException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataContainer;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataNULL;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamType;

import java.util.ArrayList;

/**
 * 
 * Connector의 Entry connector어서 들어오는 스트림을 관리
 * 스트림 유형을 확인
 * 컨테이너인 경우 풀어놓는 역할
 *  
 */
public class InputConnector extends Connector {
    /**unbounded*/
    public static int LINK_UNBOUNDED = -1;
    /**허용되는 링크 수 (기본값 1)*/
    private int _acceptLinkCount   = 1;

    /**
     * _expandContainer unpacks a container stream into its members; _acceptContainer decides
     * whether a container stream is allowed at all; getStreamArray and the no-argument getStream
     * read these fields.
     */
    private boolean _expandContainer = false;
    private boolean _acceptContainer = true;
    
    public InputConnector(int acceptType, boolean required) {
        super(acceptType, required);
    }
    
    /**링크 추가 (허용 링크 수를 넘으면 CompileException) */
    @Override
    void addLink(ComponentLink link) throws CompileException {
        // With the default limit of 1, a second addLink throws CompileException 2025; the check
        // runs before super.addLink, so the link count never exceeds the limit.
        if (_acceptLinkCount != LINK_UNBOUNDED) {
            if (getLinkCount() >= _acceptLinkCount) {
                throw new CompileException(2025);
            }
        }
        
        super.addLink(link);
    }
    
    /**Control Link removed */
    @Override
    void removeLink(ComponentLink link) {
        super.removeLink(link);
    }
    
    /**허용 링크 수 설정 (LINK_UNBOUNDED 이면 제한 없음)***/
    public void setAcceptLinkCount(int value) {
        // Not validated: 0 blocks every link, and so does any negative value other than
        // LINK_UNBOUNDED, since getLinkCount() >= value then always holds.
        _acceptLinkCount = value;
    }
    
    /**허용 링크 수 **/
    public int getAcceptLinkCount() {
        return _acceptLinkCount;
    }
    
    /**
     * 연결된 OutputConnector로 부터 데이터를 읽음
     * @return 
     *          OutputConnector의 Stream배열
     * @throws StreamException
     */
    public StreamDataObject[] getStreamArray() throws StreamException {
        // Walks every link in order, so the result lists streams in link order, with container
        // members placed inline where expanded.
        ArrayList list = new ArrayList(getLinkCount());
        
        for (int i = 0; i < getLinkCount(); ++i) {
            ComponentLink link = getLink(i);
            
            OutputConnector out = link.getEntryConnector();
            // A link with no output connector, or whose output has no stream yet, is skipped
            // without error.
            if (out != null && out.getStream() != null) {
                StreamDataObject stream = out.getStream();
                
                // The shared NULL stream instance marks an empty output and adds nothing to the
                // result.
                if (stream == StreamDataNULL.INSTANCE) {
                    continue;
                }
                
                // accept stream type check
                if (isAccept(stream.getType()) == false) {
                    throw new StreamException(2067,
                                              StreamType.toString(getAcceptType()),
                                              StreamType.toString(stream.getType()));
                }
                
                // stream container check
                if (stream instanceof StreamDataContainer) {
                    // accept container check
                    if (_acceptContainer == false) {
                        throw new StreamException(2070,
                                                  getOwnerComponent().getName());
                    }
                    
                    // When expanding, a container holding 3 streams adds 3 entries and one holding
                    // 0 streams adds none; otherwise the container is added as a single entry.
                    if (_expandContainer) {
                        StreamDataContainer container = (StreamDataContainer) stream;
                        
                        for (int j = 0; j < container.getStreamCount(); ++j) {
                            list.add(container.getStream(j));
                        }
                    }
                    else {
                        list.add(stream);
                    }
                }
                else {
                    list.add(stream);
                }
            }
        }
        
        // Returns an empty array, not null, when no link carries a usable stream.
        StreamDataObject[] ret = new StreamDataObject[list.size()];
        list.toArray(ret);
        
        return ret;
    }
    
    /**
     * 스트림 읽음 (현재 컨테이너 설정 사용)
     * @return
     *          OutputConnector의 Stream
     * @throws StreamException
     */
    public StreamDataObject getStream() throws StreamException {
        // Uses the connector's own flags, so container handling follows the same rules as
        // getStreamArray.
        return getStream(_acceptContainer, _expandContainer);
    }    

    /**
     * 연결된 OutputConnector 중 스트림이 있는 첫 번째로 부터 데이터를 읽음
     * @param bAcceptContainer
     *          컨테이너 허용 여부
     * @param bExpandContainer
     *          풀어놓을지 여부
     * @return 
     *          OutputConnector의 Stream (없으면 null)
     * @throws StreamException
     */
    public StreamDataObject getStream(boolean bAcceptContainer, boolean bExpandContainer) throws StreamException {
        // Stays null when no link carries a stream other than the NULL stream.
        StreamDataObject ret = null;
        
        for (int i = 0; i < getLinkCount(); ++i) {
            ComponentLink link = getLink(i);
            OutputConnector out = link.getEntryConnector();
            
            // connect link check
            if (out == null) {
                continue;
            }
            // link have stream check
            StreamDataObject stream = out.getStream();
            
            if (stream == null || stream == StreamDataNULL.INSTANCE) {
                continue;
            }
            
            // accept stream type check
            if (isAccept(stream.getType()) == false) {
                throw new StreamException(2067,
                                          StreamType.toString(getAcceptType()),
                                          StreamType.toString(stream.getType()));
            }
            
            // stream container check
            if (stream instanceof StreamDataContainer) {
                // accept container check
                if (bAcceptContainer == false) {
                    throw new StreamException(2070,
                                              getOwnerComponent().getName());
                }
                
                if (bExpandContainer) {
                    StreamDataContainer container = (StreamDataContainer) stream;
                    // Expanding here returns only the container's first member, index 0, and drops
                    // the rest, unlike getStreamArray, which adds every member.
                    ret = container.getStream(0);
                }
                else {
                    ret = stream;
                }
            }
            else {
                ret = stream;
            }
            
            // Stops at the first usable link, so streams on later links are never type-checked and
            // raise no error here.
            break;
        }
        
        return ret;
    }
    
    public boolean isExpandContainer() {
        return _expandContainer;
    }

    public void setExpandContainer(boolean value) {
        this._expandContainer = value;
    }
    
    public boolean isAcceptContainer() {
        return _acceptContainer;
    }
    
    public void setAcceptContainer(boolean value) {
        this._acceptContainer = value;
    }
}
