/*
 * Runs one mapper component, or one function from a function library, on its own and returns what
 * it produced as a MappingResult. simulate chooses the path from the request: the function-library
 * path compiles the request XML into a library and runs one function against a fresh
 * MapperComponent, while the other path converts the XML into a one-component flow, builds it with
 * SimulateMapperFlowFactory and runs it through FlowExecuter. In both paths a MappingDumper from
 * BreakableContext is attached before execution and read back afterwards through
 * MappingDumpReader, so the result is whatever the dumper recorded. Failures inside the main try
 * are turned into a MappingResult that carries the exception. SimulateSystemVariables supplies
 * system variables taken from the request input.
 */
package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.flowengine2.FlowEngine;
import com.pelvonia.asteria.flowengine2.compile.CompileException;
import com.pelvonia.asteria.flowengine2.compile.FlowConverter;
import com.pelvonia.asteria.flowengine2.flow.Flow;
import com.pelvonia.asteria.flowengine2.flow.Project;
import com.pelvonia.asteria.flowengine2.flow.ProjectId;
import com.pelvonia.asteria.flowengine2.flow.SimulateMapperFlowFactory;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowengine2.funclib.CompositeFunction;
import com.pelvonia.asteria.flowengine2.funclib.FunctionLib;
import com.pelvonia.asteria.flowengine2.funclib.FunctionLibCompiler;
import com.pelvonia.asteria.flowengine2.log.Logger;
import com.pelvonia.asteria.flowengine2.session.FlowSession;
import com.pelvonia.asteria.flowengine2.soap.CellItem;
import com.pelvonia.asteria.flowengine2.soap.MappingRequest;
import com.pelvonia.asteria.flowlibrary2.mapper.MapperComponent;
import com.pelvonia.asteria.flowlibrary2.mapper.MapperException;
import com.pelvonia.asteria.flowlibrary2.mapper.PropertyInfo;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.security.aac.User;
import com.pelvonia.asteria.util.xml.ProcessorException;
import com.pelvonia.asteria.value.Value;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * マッピングシミュレータです。
 * <p>リクエストクラスに指定された設定と入力データに応じてマッピングコンポーネント
 * の実行結果をシミュレートします。
 */
public class MappingSimulator {

    /** ログインユーザです。 */
    private User user;

    /** ロガーです。 */
    protected Logger log;

    /**
     * 構築子です。
     * <p>指定されたログインユーザでインスタンスを構築します。
     * @param user ログインユーザ。
     * @param logger ロガー
     */
    public MappingSimulator(User user, Logger logger) {
        this.user = user;
        log = logger;
    }

    /**
     * ログインユーザを返します。
     * @return ログインユーザ。
     */
    public User getLoginUser() {
        return user;
    }

    /**
     * マッピングシミュレーションを行います。
     * <p>リクエストで指定された設定をもとにマッピングコンポーネントの実行を
     * シミュレートします。シミュレーションの対象はマッピングコンポーネント
     * 単体となります。
     * @param request シミュレーションリクエスト。
     * @return マッピング結果。
     */
    public MappingResult simulate(MappingRequest request) {
        MappingResult result = null;
        MapperComponent component = null;
        // component and factory are declared outside the try so the CompileException handler can
        // read the factory's messages; factory is still null if the failure happens before it is
        // created, which is why that handler checks it.
        SimulateMapperFlowFactory factory = null;
        try {
            //セッションの生成
            FlowSession session = (FlowSession) FlowEngine.getSessionManager().createSession();
            
            //実行情報の生成
            FlowWorkInfo info = new FlowWorkInfo();
            // The session goes on the work info, and both execute contexts created later are built
            // from this same info.
            info.setSession(session);
            
            //ログインユーザの取得
            User loginUser = getLoginUser();
            
            //要求仕様XMLの取得
            Document doc = request.getXML();
            // targetElement is used only by the flow path, where it is replaced after conversion.
            Element targetElement = doc.getDocumentElement();
            
            // Function-library requests skip flow building: the library is compiled from the
            // request XML and one function is run directly. All other requests take the flow path
            // in the else branch.
            if (request.isFunctionLibRequest()) {
                //ファンクションライブラリ関数実行用の処理
                CompositeFunction function = null;
                
                // マッパーコンポーネントの生成
                component = new MapperComponent();
                
                //処理インスタンスの取得
                ExecuteContext context = new NormalExecuteContext(info);
                // This inner try/finally makes sure that a function that was looked up gets term
                // called even when input reading or execution throws; the exception itself still
                // reaches the outer catch blocks.
                try {
                    //プロジェクトの生成
                    Project project = new Project(new ProjectId(request.getUserName(), request.getProjectName()), loginUser);
                
                    //フローの生成
                    Flow flow = new Flow(request.getFlowName());
                
                    //フローファクトリの生成
                    factory = new SimulateMapperFlowFactory(component, flow, project);
        
                    //実行情報にフローをセット
                    info.setFlow(flow);
                
                    //処理インスタンスにフローをセット
                    context.setFlow(flow);
                    
                    //コンパイルパラメータの指定
                    File dummyFile = new File(loginUser.getHomeDirectory(), request.getParentFileName().replaceAll("\\.xmp$" , ".dmy.xmp"));
                    String baseDir = null;
                    // baseDir is the part of the parent file name before its last slash, so
                    // sub/dir/map.xmp gives sub/dir; a name with no slash leaves baseDir null.
                    int idx = request.getParentFileName().lastIndexOf('/');
                    if (idx != -1) {
                        baseDir = request.getParentFileName().substring(0 , idx);
                    }
                    FunctionLibCompiler compiler = new FunctionLibCompiler(loginUser , baseDir);
                    // The factory acts as the compiler's error handler, so compile messages
                    // collect in it and can be copied into the result's log below.
                    compiler.setErrorHandler(factory);
                    
                    //ファンクションライブラリのコンパイル
                    FunctionLib flib = compiler.compile(doc, dummyFile);
                    // Any compile error ends the simulation here with CompileException 2008 naming
                    // the component, plus the factory's messages joined one per line; nothing is
                    // executed.
                    if (compiler.getErrorCount() > 0) {
                        result = new MappingResult();
                        result.setException(new CompileException(2008, component.getName()));
                        if (factory.getMessageCount() > 0) {
                            // This local StringBuilder hides the logger field inside this block
                            // only.
                            StringBuilder log = new StringBuilder();
                            for (String s : factory.getMessages()) {
                                log.append(s).append('\n');
                            }
                            result.setLogMessage(log.toString());
                        }
                        return result;
                    }
                
                    //ファンクションの取得
                    function = flib.getFunction(request.getTargetName());

                    //入力情報の取得
                    //ルートCellItemの取得
                    CellItem item = request.getInputCellItem();
                    CellItem valueItems = null;
                    CellItem propItems = null;
                    CellItem funcOpt = null;
                    // Children of the input root are sorted by type code: 201 holds argument
                    // values, 202 property values and 3000 function options. Other types are
                    // ignored, and if a type appears more than once the last child wins.
                    for (int cc = 0 ; cc < item.countChild() ; cc++) {
                        CellItem child = item.getChild(cc);
                        if (child.getType() == 201) {
                            valueItems = child;
                        } else if (child.getType() == 202) {
                            propItems = child;
                        } else if (child.getType() == 3000) {
                            funcOpt = child;
                        }
                    }

                    //引数値の取得
                    Value[] values = null;
                    // Arguments keep the child order of the 201 item; without such an item the
                    // function is called with an empty array, never null.
                    if (valueItems != null) {
                        values = new Value[valueItems.countChild()];
                        for (int cc = 0 ; cc < valueItems.countChild() ; cc++) {
                            values[cc] = valueItems.getChild(cc).getValue();
                        }
                    } else {
                        values = new Value[0];
                    }

                    //プロパティ値の取得
                    if (propItems != null) {
                        for (int cc = 0 ; cc < propItems.countChild() ; cc++) {
                            CellItem child = propItems.getChild(cc);
                            Value v = child.getValue();
                            // Each property child replaces the entry of the same name in the
                            // function's property map, using the child's own value and that
                            // value's type.
                            function.getPropertyMap().put(child.getName(), new PropertyInfo(child.getName(), v.getType(), false, v));
                        }
                    }
                    
                    //ファンクションオプション値の取得
                    if (funcOpt != null) {
                        for (int cc = 0 ; cc < funcOpt.countChild() ; cc++) {
                            CellItem child = funcOpt.getChild(cc);
                            // Only option children of type 302 are used; a non-null value sets the
                            // link count from its int value, and a later 302 child overrides an
                            // earlier one.
                            if (child.getType() == 302) {
                                Value link = child.getValue();
                                if (link != null) {
                                    function.setLinkCount(link.intValue());
                                }
                            }
                        }
                    }

                    //MappingDumperの取得
                    MappingDumper dumper = new BreakableContext(info).getMappingDumper(component, 2);
                    // Execution runs on a clone that carries the dumper. Because function now
                    // points at the clone, the finally block terminates the clone; if an error
                    // occurs before this line, the library's own instance is terminated instead.
                    function = (CompositeFunction) function.clone();
                    function.setMappingDumper(dumper);

                    //ファンクションの実行
                    context._current = component;
                    function.init(component, context);
                    function.execute(context , values);
                
                    //結果リーダーの取得
                    result = MappingDumpReader.getInstance(dumper).read();
                } finally {
                    // function is still null after a compile error or a failure before the library
                    // lookup, so term is skipped in those cases.
                    if (function != null) {
                        function.term(component, context);
                    }
                }
            } else {
                //要求仕様XMLよりフロー情報の生成
                doc = FlowConverter.getInstance(doc).convert(doc);
                targetElement = doc.getDocumentElement();
                targetElement = (Element) targetElement.getFirstChild().getFirstChild();

                //プロジェクトIDの生成
                ProjectId projectId = new ProjectId(request.getUserName(), request.getProjectName());
                // Unlike the function path, the project id here carries the parent file name.
                projectId.setFileName(request.getParentFileName());
                
                //プロジェクトの生成
                Project project = new Project(projectId, loginUser);
                
                //フローの生成
                Flow flow = new Flow("MapperSimulation");
        
                //コンポーネントの生成
                component = (MapperComponent) FlowEngine.getComponentManager().getComponentInstance(request.getTargetName());
            
                //フローファクトリの生成
                factory = new SimulateMapperFlowFactory(request, component, flow, project, targetElement);
        
                //フローファクトリによるフローの生成
                int errCount = factory.build();
                if (errCount == 0) {
                    flow = factory.getFlow();
                    
                    //コンポーネントの取得
                    component = (MapperComponent) flow.getComponent(component.getName());
                
                    //実行情報にフローをセット
                    info.setFlow(flow);
                
                    //入力パラメータの取得
                    CellItem root = request.getInputCellItem();
                    int len = root.countChild();
                
                    Map<String,String> sysVar = new HashMap<String,String>();
                    // Only root children of type 7 supply system variables, and each of their
                    // children becomes a name and string pair. A null value is first replaced by a
                    // Value built from a null string before strValue is taken, and a repeated name
                    // keeps the last value.
                    for (int cc = 0 ; cc < len ; cc++) {
                        CellItem var = root.getChild(cc);
                        if (var.getType() == 7) {
                            for (int vv = 0 ; vv < var.countChild() ; vv++) {
                                CellItem svar = var.getChild(vv);
                                Value v = svar.getValue();
                                if (v == null) {
                                    v = new Value((String) null);
                                }
                                sysVar.put(svar.getName(), v.strValue());
                            }
                        }
                    }
                        
                    //処理インスタンスの取得
                    ExecuteContext context = new NormalExecuteContext(info);
                    // System variables are set only when the request supplied at least one;
                    // otherwise neither info nor context receives a SimulateSystemVariables
                    // instance.
                    if (!sysVar.isEmpty()) {
                        SystemVariables sv = new SimulateSystemVariables(sysVar);
                        info.setSystemVariables(sv);
                        context.setSystemVariables(sv);
                    }

                    //MappingDumperの取得
                    MappingDumper dumper = new BreakableContext(info).getMappingDumper(component, 2);
                
                    // The dumper is attached before execution because the result is read from it
                    // afterwards.
                    component.setMappingDumper(dumper);
            
                    //フロー実行制御オブジェクトの生成
                    FlowExecuter exec = new FlowExecuter(flow);
                
                    //実行
                    ExecuteResult fr = exec.execute(context, StreamFactory.getInstance(1).createEmptyStream(), info.getParam());
                
                    //結果のチェック
                    errCount = fr.getExceptionCount();
                    // Only the first execution exception is returned, and the dumper is not read
                    // in that case.
                    if (errCount > 0) {
                        result = new MappingResult();
                        result.setException(fr.getException(0));
                        return result;
                    }
                
                    //結果リーダーの取得
                    result = MappingDumpReader.getInstance(dumper).read();
                } else {
                    result = new MappingResult();
                    result.setException(new CompileException(2008, component.getName()));
                    if (factory.getMessageCount() > 0) {
                        StringBuilder log = new StringBuilder();
                        for (String s : factory.getMessages()) {
                            log.append(s).append('\n');
                        }
                        result.setLogMessage(log.toString());
                    }
                }
            }
        } catch (CompileException e) {
            // Compile errors can come from the factory or the compiler; the factory's messages are
            // attached only if the factory was already created.
            result = new MappingResult();
            if (factory != null && factory.getMessageCount() > 0) {
                StringBuilder log = new StringBuilder();
                for (String s : factory.getMessages()) {
                    log.append(s).append('\n');
                }
                result.setLogMessage(log.toString());
            }
            result.setException(e);
        } catch (MapperException e) {
            // CompileException and MapperException are returned without logging; the other caught
            // types are also written to the logger.
            result = new MappingResult();
            result.setException(e);
        } catch (ProcessorException e) {
            result = new MappingResult();
            result.setException(e);
            log.error(e);
        } catch (StreamException e) {
            result = new MappingResult();
            result.setException(e);
            log.error(e);
        } catch (IOException e) {
            result = new MappingResult();
            result.setException(e);
            log.error(e);
        }  catch (Throwable cause) {
            // This catch turns any remaining failure from the try, including runtime exceptions
            // and errors, into a result instead of letting it propagate.
            result = new MappingResult();
            result.setException(cause);
            log.error(cause);
        }  
        
        return result;
    }
    
    /**
     * System variables that look names up first in the map taken from the request, and fall back
     * to the SystemVariables lookup when a name is absent or maps to null.
     */
    class SimulateSystemVariables extends SystemVariables {
        
        /** 値を保持するマップです。 */
        private Map<String , String> valueMap;
        
        public SimulateSystemVariables(Map<String , String> map) {
            super(map);
            // The map is kept by reference, so entries the caller adds later are also seen.
            valueMap = map;
        }
        
        /**
         * 指定されたキーに関連する値をマップから直接返します。
         * @param name キー文字列。
         * @return 値。
         */
        @Override
        public Value getValue(String name) {
            String v = valueMap.get(name);
            if (v != null) {
                return new Value(v);
            }
            return super.getValue(name);
        }
        
    }
}
