/*
 * Hosts one NodeView per tree node in nodeViews and lets the TreeLayoutManager place them after
 * each is measured at its natural size; onDraw then draws curves from parents to children. Editing
 * methods change the TreeModel first, then add or remove the matching views and request a layout.
 * deleteNode remembers a removed node's index so addNode(NodeModel) can put it back in the same
 * place. Dragging shifts every child by the same delta and adds it to offsetX/offsetY, which the
 * next layout uses as the root's corner, so a pan survives relayouts. Taps move the focus; long
 * presses go to the registered TreeViewItemLongClick.
 */
package com.melleren.mind.map.view.document;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.melleren.mind.map.view.document.model.NodeModel;
import com.melleren.mind.map.view.document.model.TreeModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 思维导图视图：每个节点一个NodeView，由TreeLayoutManager摆放，父子之间连线；
 * 拖动空白处移动整张图，点按节点设为焦点，长按节点回调TreeViewItemLongClick
 */
public class TreeView extends ViewGroup {

    /**
     * Keys compare by identity, because NodeModel overrides neither equals nor hashCode.
     */
    private final Map<NodeModel<String>, NodeView> nodeViews = new HashMap<>();
    /** 被删除节点原来在父节点中的位置，恢复时放回原处 */
    private final Map<NodeModel<String>, Integer> removedIndex = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * The distance in pixels a finger must travel from ACTION_DOWN before the drag is taken away
     * from a node view.
     */
    private final int touchSlop;

    private TreeModel<String> treeModel;
    private TreeLayoutManager treeLayoutManager;
    private TreeViewItemLongClick treeViewItemLongClick;
    private NodeModel<String> currentFocusNode;

    /** 根节点左上角位置，拖动时改变 */
    private int offsetX;
    private int offsetY;
    /**
     * Set when centring is asked for before any layout; onLayout then centres the root once and
     * clears the flag.
     */
    private boolean midPending;
    /**
     * down* anchor the slop test; last* hold the previous position for incremental pan deltas.
     */
    private float downX, downY, lastX, lastY;

    public TreeView(Context context) {
        this(context, null);
    }

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this call the connecting lines would never
        // be drawn.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(NodeView.LINE_COLOR);
    }

    public void setTreeLayoutManager(TreeLayoutManager treeLayoutManager) {
        this.treeLayoutManager = treeLayoutManager;
        requestLayout();
    }

    public void setTreeViewItemLongClick(TreeViewItemLongClick treeViewItemLongClick) {
        this.treeViewItemLongClick = treeViewItemLongClick;
    }

    public TreeModel<String> getTreeModel() {
        return treeModel;
    }

    public void setTreeModel(TreeModel<String> treeModel) {
        this.treeModel = treeModel;
        removeAllViews();
        nodeViews.clear();
        removedIndex.clear();
        // The views must exist before setFocusNode, which looks up the root's view. The old focus
        // is no longer in nodeViews, so it is not deselected.
        addNodeViews(treeModel.getRootNode());
        setFocusNode(treeModel.getRootNode());
        requestLayout();
    }

    public NodeModel<String> getCurrentFocusNode() {
        return currentFocusNode;
    }

    public NodeView findNodeViewFromNodeModel(NodeModel<String> node) {
        return nodeViews.get(node);
    }

    /**
     * 在焦点节点之后插入同级节点
     */
    public NodeModel<String> addNode(String value) {
        // Precondition: the focus is not the root, whose parent is null. With the focus at index 1
        // of its parent's children, the new node goes in at index 2. The focus does not move.
        NodeModel<String> parent = currentFocusNode.getParentNode();
        NodeModel<String> node = new NodeModel<>(value);
        treeModel.addNode(parent, parent.getChildNodes().indexOf(currentFocusNode) + 1, node);
        addNodeViews(node);
        requestLayout();
        return node;
    }

    /**
     * 在焦点节点的子节点末尾插入子节点
     */
    public NodeModel<String> addSubNode(String value) {
        // The new node is appended as the focus's last child, and the focus stays where it is.
        NodeModel<String> node = new NodeModel<>(value);
        treeModel.addNode(currentFocusNode, node);
        addNodeViews(node);
        requestLayout();
        return node;
    }

    /**
     * 将节点（连同其子树）挂回它的parentNode下；若是被删除的节点则放回原位置，否则加在末尾
     */
    public void addNode(NodeModel<String> node) {
        NodeModel<String> parent = node.getParentNode();
        if (parent == null) return;
        // Consumes the index saved by deleteNode, so a second restore of the same node appends
        // instead. A saved index beyond the current child count also appends: with a saved index
        // of 3 and 2 children now, the node is inserted at 2.
        Integer index = removedIndex.remove(node);
        int size = parent.getChildNodes().size();
        treeModel.addNode(parent, index == null || index > size ? size : index, node);
        // Rebuilds views for the whole subtree, because its child lists were left intact when it
        // was removed.
        addNodeViews(node);
        requestLayout();
    }

    /**
     * 删除节点及其子树，节点的parentNode保留；焦点在被删子树中时回到其父节点
     */
    public void deleteNode(NodeModel<String> node) {
        NodeModel<String> parent = node.getParentNode();
        // The root has no parent, so it is never deleted.
        if (parent == null) return;
        // Read before removal, because afterwards indexOf would return -1.
        removedIndex.put(node, parent.getChildNodes().indexOf(node));
        treeModel.removeNode(parent, node);
        // Walks up from the focus. TreeModel.removeNode keeps parent links, so a focus inside the
        // removed subtree still reaches node, and the focus then moves to parent.
        for (NodeModel<String> n = currentFocusNode; n != null; n = n.getParentNode()) {
            if (n == node) {
                setFocusNode(parent);
                break;
            }
        }
        removeNodeViews(node);
        requestLayout();
    }

    public NodeModel<String> changeNodeValue(NodeModel<String> node, String value) {
        node.setValue(value);
        nodeViews.get(node).setText(value);
        // A relayout follows because the new text can change the node's size.
        requestLayout();
        return node;
    }

    /**
     * 移动整张图使根节点位于视图中央；尚未布局时在布局后执行
     */
    public void focusMidLocation() {
        // Centring needs real positions, which exist only after a layout pass.
        if (isLaidOut()) {
            centerRoot();
        } else {
            midPending = true;
        }
    }

    private void centerRoot() {
        NodeView root = nodeViews.get(treeModel.getRootNode());
        // Computes the shift that puts the root's centre at the view's centre. For a width of 1000
        // and a root 200 wide at left 50, the shift is (1000-200)/2-50 = 350.
        moveBy((getWidth() - root.getWidth()) / 2 - root.getLeft(),
                (getHeight() - root.getHeight()) / 2 - root.getTop());
    }

    private void moveBy(int dx, int dy) {
        // The offsets are kept so the next onLayout, which starts the tree at offsetX/offsetY,
        // keeps the pan instead of snapping back.
        offsetX += dx;
        offsetY += dy;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
            getChildAt(i).offsetTopAndBottom(dy);
        }
        // The lines are drawn from child positions, so they must be redrawn after every move.
        invalidate();
    }

    private void setFocusNode(NodeModel<String> node) {
        // Skips a previous focus whose view is gone, as happens after setTreeModel clears
        // nodeViews.
        if (currentFocusNode != null && nodeViews.containsKey(currentFocusNode)) {
            nodeViews.get(currentFocusNode).setSelected(false);
        }
        currentFocusNode = node;
        nodeViews.get(node).setSelected(true);
    }

    private void addNodeViews(NodeModel<String> node) {
        NodeView view = new NodeView(getContext());
        view.setTreeNode(node);
        view.setOnClickListener(v -> setFocusNode(((NodeView) v).getTreeNode()));
        // Returns true even when no listener is set, so the press is consumed and no click follows
        // it.
        view.setOnLongClickListener(v -> {
            if (treeViewItemLongClick != null) treeViewItemLongClick.onLongClick(v);
            return true;
        });
        nodeViews.put(node, view);
        addView(view);
        for (NodeModel<String> child : node.getChildNodes()) {
            addNodeViews(child);
        }
    }

    private void removeNodeViews(NodeModel<String> node) {
        // The removed node keeps its child list, which lets this recursion reach the whole subtree
        // and lets addNode restore it later.
        removeView(nodeViews.remove(node));
        for (NodeModel<String> child : node.getChildNodes()) {
            removeNodeViews(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets every node size itself to its text regardless of the tree's bounds. The
        // TreeView itself takes the space its parent offers.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (treeModel == null || treeLayoutManager == null) return;
        treeLayoutManager.onTreeLayout(this, offsetX, offsetY);
        // Runs after the manager has placed the views, because centerRoot reads the root's
        // position.
        if (midPending) {
            midPending = false;
            centerRoot();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (treeModel != null) drawLines(canvas, treeModel.getRootNode());
    }

    /** 从父节点右侧中点到各子节点左侧中点画曲线 */
    private void drawLines(Canvas canvas, NodeModel<String> node) {
        View from = nodeViews.get(node);
        float x1 = from.getRight(), y1 = (from.getTop() + from.getBottom()) / 2f;
        for (NodeModel<String> child : node.getChildNodes()) {
            View to = nodeViews.get(child);
            float x2 = to.getLeft(), y2 = (to.getTop() + to.getBottom()) / 2f;
            path.reset();
            path.moveTo(x1, y1);
            // Both control points sit halfway across, one at each end's height, so the curve
            // leaves the parent and enters the child horizontally.
            path.cubicTo((x1 + x2) / 2, y1, (x1 + x2) / 2, y2, x2, y2);
            canvas.drawPath(path, paint);
            drawLines(canvas, child);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // DOWN is never intercepted, so it reaches a node and taps and long presses still work.
        // lastX/lastY are set here because onTouchEvent will not see this DOWN if a node takes it.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = e.getX();
            downY = lastY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Once the finger is more than touchSlop from the down point, the gesture is taken
            // over: the node gets a cancel and later moves go to onTouchEvent.
            return Math.hypot(e.getX() - downX, e.getY() - downY) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = e.getX();
            lastY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dx = (int) (e.getX() - lastX);
            int dy = (int) (e.getY() - lastY);
            // Advances by the truncated amount so fractions carry over: a 2.7 px move pans 2 px
            // and keeps 0.7 px for the next event.
            lastX += dx;
            lastY += dy;
            moveBy(dx, dy);
        }
        return true;
    }
}
