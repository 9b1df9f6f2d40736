package com.pelvonia.asteria.flowengine2.flow;

import com.pelvonia.asteria.flowengine2.compile.CompileException;
import com.pelvonia.asteria.flowlibrary2.DeveloperException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.flowlibrary2.stream.StreamType;

/**
 * Connector의 Exit connector로서 strem을 관라한다.
 */
public class OutputConnector extends Connector {
    //connector가 관리하는 스트림 객체
    private StreamDataObject _stream          = null;
    private StreamFactory    _streamFactory   = null;
    
    public OutputConnector(int acceptType, boolean required) {
        super(acceptType, required);
    }
    
    /**
     * Connector에 스트림을 연결
     * @param stream
     *          연결하고자 하는 StreamDataObject
     */
    public void setStream(StreamDataObject stream) {
        // Null is always allowed and clears the stream. A stream of a type this connector does not
        // accept throws DeveloperException 2067, the same code InputConnector uses for a type
        // mismatch.
        if (stream == null || isAccept(stream.getType())) {
            //do nothing.
        }
        else {
            //input connector 에서 검토하고 있음.
            throw new DeveloperException(2067,
                                           StreamType.toString(getAcceptType()),
                                           StreamType.toString(stream.getType()));
        }
        
        //스트림 설정
        this._stream = stream;
    }
    
    public StreamDataObject getStream() {
        return _stream;
    }
    
    public StreamFactory getStreamFactory() {
        return _streamFactory;
    }
    /**링크 추가 (실패하면 스택 트레이스만 출력) */
    @Override
    void addLink(ComponentLink link)  {
       // Unlike InputConnector, a CompileException from the base class does not reach the caller;
       // only its stack trace is printed.
       try {
        super.addLink(link);
       } catch (CompileException e) {
        e.printStackTrace();
       }
    }
    
    /**Control Link removed */
    @Override
    void removeLink(ComponentLink link) {
        super.removeLink(link);
    }
    
    /**stream Factory set**/
    void setStreamFactory(StreamFactory streamFactory) {
        this._streamFactory = streamFactory;
    }
}
