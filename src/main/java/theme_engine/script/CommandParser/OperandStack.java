package theme_engine.script.CommandParser;

import java.util.LinkedList;

/**
 * LIFO stack over a LinkedList: push appends at the tail, and pop and peek read the tail, so both
 * throw NoSuchElementException when empty. ExpressionEvaluator holds operators and intermediate
 * values in it.
 */
public final class OperandStack {
       LinkedList stack;
       public OperandStack()
       {
                stack = new LinkedList();
       }
       //读取LinkedList 的尾部
       public Object pop()
       {
                return stack.removeLast();
       }
       public Object push(Object obj) {
                stack.add(obj);
                return obj;
       }

       public Object peek()
       {
                return stack.getLast();
       }
       public boolean isEmpty()
       {
                 return stack.isEmpty();
       }
}
