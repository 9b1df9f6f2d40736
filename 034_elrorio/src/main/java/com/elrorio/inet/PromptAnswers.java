package com.elrorio.inet;


import com.elrorio.inet.ssh.transport.Message;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements a task which provides canned answers to login prompts.
 * These canned answers should be specified through the 
 * {@link #add(String, String)} method.
 */
public class PromptAnswers extends ExchangeTask
{
    /** The list of prompt/answer pairs. */
    private final List pairs;
    
    
    /**
     * Creates a new instance of the <code>PromptAnswers</code>
     * task.
     */
    public PromptAnswers()
    {
        pairs = new ArrayList();
    }
    
    
    /**
     * Clones the specified <code>PromptAnswers</code> instance.
     * 
     * @param other The instance to clone.
     */
    public PromptAnswers(PromptAnswers other)
    {
        super(other);
        pairs = new ArrayList(other.pairs);
    }
    
    
    /**
     * Adds the specified prompt/answer pair to this task.
     * 
     * @param prompt The server prompt.
     * 
     * @param answer The prompt response.
     */
    public void add(String prompt, String answer)
    {
        pairs.add(new PromptAnswer(prompt, answer));
    }
    
    
    /**
     * Removes the prompt/answer pair from this task with 
     * the specified prompt.
     * 
     * @param prompt The server prompt.
     */
    public void remove(String prompt)
    {
        pairs.remove(new PromptAnswer(prompt, ""));
    }
    
    /** Removes all prompt/answer pairs from this task. */
    public void clear()
    {
        pairs.clear();
    }
    
    
    /**
     * Returns a clone of this task.
     * 
     * @return A clone of this task. 
     */
    @Override
    public Object clone()
    {
        return new PromptAnswers(this);
    }
    
    /**
     * Handles an authentication prompt from the server by providing 
     * the specified canned answers.
     * 
     * @param req The request to handle.
     */
    @Override
    protected Message handleReply(PromptRequest req)
        throws IOException
    {
        EncodedText[] prompts = req.getPrompts();
        List answers = new ArrayList();
        
        for(int i = 0; i < prompts.length; i++)
        {
            String prompt = prompts[i].getText();
            String answer = findAnswer(prompt);
            if(answer == null)
            {
                throw new AuthException(
                    missingPromptPrefix + prompt);
            }
            
            answers.add(answer);
        }
        
        return new MultiLineResponse(
            (String[]) ((String[]) answers.toArray(
                new String[answers.size()])));
    }
    
    /**
     * Finds the stored prompt/answer pair whose prompt matches 
     * the specified prompt.  Returns <code>null</code> if no 
     * matching prompt/answer pair is found.
     * 
     * @param prompt The server prompt.
     * 
     * @return The answer for the specified prompt; or 
     *         <code>null</code> if no pair could be found.
     */
    private String findAnswer(String prompt)
    {
        int size = pairs.size();
        
        for(int i = 0; i < size; i++)
        {
            PromptAnswer pair = (PromptAnswer)pairs.get(i);
            if(pair.matches(prompt))
            {
                return pair.getAnswer();
            }
        }
        
        return null;
    }
    
    
    private final static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        
        if (chars.length < 2)
        {
            chars[0] ^= 31;
        }
        
        return chars;
    }
    
    private final static String decode(char[] chars)
    {
        final int len = chars.length;
        
        char[] result = chars;
        
        for (int i=0; i < len; i++)
        {
            result[i] ^= (char) (i % 5) == 0 ? 60 : (i % 5) == 1 ? 42 : (i % 5) == 2 ? 12 : (i % 5) == 3 ? 46 : 31;
        }
        
        return new String(result).intern();
    }
    
    
    /** The constant missing prompt exception prefix. */
    private final static String missingPromptPrefix = 
        decode(toChars(""));
}
